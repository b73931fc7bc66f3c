package app.util;

import java.io.IOException;

import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Text for a failed HTTP response, for the logs.
 */
public class HttpErrors {

    /**
     * "HTTP code message" followed by the body the server sent with the error (the storage
     * service explains failures there), e.g. "HTTP 403 Forbidden: <Error>...".
     */
    public static String getMessage(Response response) {
        // A null response gives a fixed text instead of throwing.
        if (response == null) {
            return "no response";
        }
        StringBuilder sb = new StringBuilder("HTTP ").append(response.code());
        if (response.message() != null && !response.message().isEmpty()) {
            sb.append(' ').append(response.message());
        }
        ResponseBody body = response.body();
        if (body != null) {
            try {
                // string() reads the whole body and closes it, so the body cannot be read again
                // after this call.
                String text = body.string();
                if (!text.isEmpty()) {
                    sb.append(": ").append(text);
                }
            } catch (IOException e) {
                // A read failure is noted in the text instead of thrown, so building the message
                // never fails.
                sb.append(" (body unreadable: ").append(e.getMessage()).append(')');
            }
        }
        return sb.toString();
    }
}
