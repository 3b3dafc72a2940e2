package app.net;

import android.text.TextUtils;
import android.util.Log;

import app.util.NetworkUtils;

import com.meldalix.android.MeldalixApplication;
import com.meldalix.android.R;

import java.io.IOException;
import java.util.List;

import model2.MessageBase;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public abstract class MeldalixNetworker {

    public static final MediaType TEXT_HTML = MediaType.parse("text/html; charset=utf-8");
    public static final MediaType IMAGE_JPEG = MediaType.parse("image/jpeg");
    public static final MediaType FILE_DOC = MediaType.parse("file/doc");
    public static final MediaType AUDIO_MP3 = MediaType.parse("audio/mp-3");

    /**
     * {@link OkHttpClient} instance to be used for all requests
     */
    protected OkHttpClient client;
    protected int retryLimit = 0;
    protected int retryCount = 0;

    protected void markFailed(MessageBase result, String errorMessage, int errorCode) {
        result.setFlagged(true);
        result.setErrorCode(errorCode);
        result.setErrorMessage(errorMessage);
    }

    protected String joinWithColons(List parameters) {
        return TextUtils.join(":", parameters);
    }

    /**
     * Helper function to execute an HTTP GET to the given URL
     *
     * @param urlParameter The URL to GET
     * @return {@link Response} response from the HTTP call
     * @throws IOException if the network is unavailable or there is an exception during the HTTP call
     */
    protected Response executeGet(String urlParameter) throws IOException {
        if (!NetworkUtils.isNetworkAvailable()) {
            throw new IOException(MeldalixApplication.getInstance().getString(R.string.network_unavailable));
        }

        Request request = new Request.Builder().url(urlParameter).get().build();

        return client.newCall(request).execute();
    }

    protected String[] splitResponse(Response response) throws IOException {
        if (response.code() >= 500) {
            return new String[]{Integer.toString(101)};
        }

        String payload = response.body().string();

        if (!TextUtils.isEmpty(payload)) {
            return payload.split(":");
        }

        return new String[]{};
    }


    /**
     * Helper function to execute an http post
     *
     * @param urlParameter  endpoint of the post
     * @param postParameter values joined with colons as the body of the post
     * @return instance of {@link Response}
     */
    protected Response executePost(String urlParameter, List postParameter) {
        try {
            if (!NetworkUtils.isNetworkAvailable()) {
                throw new IOException(MeldalixApplication.getInstance().getString(R.string.network_unavailable));
            }

            String contents = joinWithColons(postParameter);
            RequestBody body = RequestBody.create(TEXT_HTML, contents);
            Request request = new Request.Builder().url(urlParameter).post(body).build();
            Log.d("MeldalixNetworker", "Request Post " + urlParameter + "\n" + contents);
            return client.newCall(request).execute();
        } catch (IOException e) {
            throw propagate(e);
        } catch (NullPointerException e1) {
            throw propagate(e1);
        }
    }

    private static <T extends Throwable> RuntimeException propagate(Throwable throwable) throws T {
        throw (T) throwable;
    }
}
