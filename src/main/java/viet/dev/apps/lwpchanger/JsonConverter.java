/*
 * Converts JSON text to a requested type. A String target goes through JsonObjectReader, and a
 * Void target yields null. Any other type must be a JsonResponse class with a public no-argument
 * constructor, and the new instance parses the text itself. Reflection and parse failures are
 * wrapped in JsonException with the cause kept.
 */
package viet.dev.apps.lwpchanger;

import java.lang.reflect.Type;

public final class JsonConverter {
    public static Object fromJson(String jsonText, Type targetType) throws JsonException {
        if (targetType == String.class) {
            try {
                JsonObjectReader reader = new JsonObjectReader();
                reader.read(jsonText);
                if (reader.isValid()) {
                    return reader.getValue();
                }
                throw new JsonException("No error message: " + jsonText);
            } catch (Exception error) {
                throw new JsonException("Json conversion failed! " + error.getMessage(), error);
            }
        }
        if (targetType == Void.class) {
            return null;
        }
        JsonResponse responseModel;
        try {
            Class[] emptyArgs = new Class[0];
            // A type that is not a plain Class, or not a JsonResponse, fails here and is reported
            // as an instantiation error naming the type.
            responseModel = (JsonResponse) ((Class) targetType).getConstructor(emptyArgs).newInstance();
        } catch (Exception reflectionFailure) {
            throw new JsonException("Instantiation of JsonResponse failed! " + targetType.toString(), reflectionFailure);
        }
        try {
            responseModel.parse(jsonText);
            return responseModel;
        } catch (Exception parseFailure) {
            throw new JsonException("Json conversion failed! " + parseFailure.getMessage(), parseFailure);
        }
    }
}
