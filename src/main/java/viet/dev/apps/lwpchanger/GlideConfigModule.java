/*
 * Contract for code that sets options on a GlideBuilder, given a Context.
 */
package viet.dev.apps.lwpchanger;

import android.content.Context;

import com.bumptech.glide.GlideBuilder;

@Deprecated
public interface GlideConfigModule {
   void applyOptions(Context context, GlideBuilder builder);
}
