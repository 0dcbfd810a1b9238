/*
 * Supplies a map of headers. The deprecated EMPTY returns an empty map, and DEFAULT is built by
 * DefaultHeaders.Builder.
 */
package viet.dev.apps.lwpchanger;

import java.util.Collections;
import java.util.Map;

public interface HeaderSource {
  Map<String, String> headers();

  @Deprecated
  HeaderSource EMPTY =
      new HeaderSource() {
        @Override
        public Map<String, String> headers() {
          return Collections.emptyMap();
        }
      };

  HeaderSource DEFAULT = new DefaultHeaders.Builder().build();
}
