package com.obleto.maji.api;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

/**
 * Shared calls of the app's backend. The upload is a multipart form, so no JSON content type is
 * declared; the reply is the raw String, with its fields inside a "data" object.
 */
public interface ApiCommon {

    /**
     * Uploads one file (form part "file") with the plain-text parts access_token, type ("img" or
     * "audio") and file_mark (a millisecond time). The reply holds data.error_no, data.error_info,
     * data.oss_id, data.oss_prefix, data.file_mark, data.format and data.size.
     */
    @Multipart
    @POST("common/func_file_upload")
    Call<String> func_file_upload(@Part MultipartBody.Part file,
                                  @Part("access_token") RequestBody access_token,
                                  @Part("type") RequestBody type,
                                  @Part("file_mark") RequestBody file_mark);
}
