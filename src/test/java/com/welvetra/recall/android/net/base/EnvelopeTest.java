package com.welvetra.recall.android.net.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.reflect.TypeToken;
import com.welvetra.recall.android.net.bean.MomentResponse;
import com.welvetra.recall.android.net.bean.UserInfo;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import org.junit.Test;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The reply envelope read the way the app's Retrofit reads it: success is result_code "success"
 * with the payload under data; an error reply carries only its code.
 */
public class EnvelopeTest {

    private final Retrofit retrofit = new Retrofit.Builder().baseUrl("http://localhost/")
            .addConverterFactory(GsonConverterFactory.create()).build();

    private <T> T read(Type type, String json) throws Exception {
        return retrofit.<T>responseBodyConverter(type, new Annotation[0])
                .convert(ResponseBody.create(MediaType.parse("application/json"), json));
    }

    @Test
    public void successCarriesDataAndErrorCarriesOnlyItsCode() throws Exception {
        BaseResponse<UserInfo> ok = read(new TypeToken<BaseResponse<UserInfo>>() {}.getType(),
                "{\"result_code\":\"success\",\"data\":{\"user_uuid\":7,\"nickname\":\"Ann\"}}");
        assertTrue("success".equals(ok.result_code));
        assertEquals(7L, ok.data.user_uuid);
        assertEquals("Ann", ok.data.nickname);

        BaseArrayResponse<MomentResponse> list = read(new TypeToken<BaseArrayResponse<MomentResponse>>() {}.getType(),
                "{\"result_code\":\"success\",\"data\":[{\"moment\":{\"moment_uuid\":3,\"media\":[{\"media_type\":2}]}}]}");
        assertEquals(3L, list.data.get(0).moment.moment_uuid);
        assertTrue(list.data.get(0).hasVideo());

        BaseResponse<UserInfo> error = read(new TypeToken<BaseResponse<UserInfo>>() {}.getType(),
                "{\"result_code\":\"FAMILY_NOT_FOUND\",\"detail\":\"no such family\"}");
        assertFalse("success".equals(error.result_code));
        assertNull(error.data);
    }
}
