/*
 * Declares the HTTP endpoints the sync settings feature calls, in two groups: account calls
 * (register, login, logout, push token) and data-sync calls (access check, device registration,
 * checksum, full download, upload and delta merge). Each method is a Kotlin suspend function seen
 * from Java: Retrofit treats the trailing Continuation as the coroutine hook, and the Object
 * return is either the result or the coroutine suspension marker. Wrapping each result in Response
 * lets callers read the HTTP status and error body instead of getting an exception for a non-2xx
 * reply.
 */
package com.zaltevik.cleanmyhouse.features.settings.sync.api;

import com.zaltevik.cleanmyhouse.features.settings.sync.data.ChecksumResponse;
import com.zaltevik.cleanmyhouse.features.settings.sync.data.DeltaSyncRequest;
import com.zaltevik.cleanmyhouse.features.settings.sync.data.FcmTokenRequest;
import com.zaltevik.cleanmyhouse.features.settings.sync.data.FullUploadRequest;
import com.zaltevik.cleanmyhouse.features.settings.sync.data.LoginRequest;
import com.zaltevik.cleanmyhouse.features.settings.sync.data.LoginResponse;
import com.zaltevik.cleanmyhouse.features.settings.sync.data.MergeSyncResponse;
import com.zaltevik.cleanmyhouse.features.settings.sync.data.RegisterDeviceRequest;
import com.zaltevik.cleanmyhouse.features.settings.sync.data.RegisterRequest;
import com.zaltevik.cleanmyhouse.features.settings.sync.data.RegisterResponse;
import com.zaltevik.cleanmyhouse.features.settings.sync.data.SyncAccessResponse;
import com.zaltevik.cleanmyhouse.features.settings.sync.data.UploadResponse;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Retrofit 2 interface for the CMH API.
 */
public interface CmhApiService {

    // --- Auth ---

    @POST("api/cmh/auth/register/")
    Object register(@Body RegisterRequest request, Continuation<? super Response<RegisterResponse>> continuation);

    @POST("api/cmh/auth/login/")
    Object login(@Body LoginRequest request, Continuation<? super Response<LoginResponse>> continuation);

    /**
     * Sends no body and expects a Unit payload, so callers can only act on the status code.
     */
    @POST("api/cmh/auth/logout/")
    Object logout(Continuation<? super Response<Unit>> continuation);

    @POST("api/cmh/auth/fcm-token/")
    Object updateFcmToken(@Body FcmTokenRequest request, Continuation<? super Response<Unit>> continuation);

    // --- Sync ---

    @GET("api/cmh/sync/access/")
    Object checkSyncAccess(Continuation<? super Response<SyncAccessResponse>> continuation);

    @POST("api/cmh/sync/register-device/")
    Object registerDevice(@Body RegisterDeviceRequest request, Continuation<? super Response<Unit>> continuation);

    @GET("api/cmh/sync/checksum/")
    Object syncChecksum(Continuation<? super Response<ChecksumResponse>> continuation);

    @GET("api/cmh/sync/download/")
    Object syncDownload(Continuation<? super Response<MergeSyncResponse>> continuation);

    /**
     * Same path as syncDownload with a device_id query parameter added; Retrofit omits a null
     * query value, so a null deviceId makes this call identical to syncDownload.
     */
    @GET("api/cmh/sync/download/")
    Object syncDownloadForDevice(@Query("device_id") String deviceId, Continuation<? super Response<MergeSyncResponse>> continuation);

    @POST("api/cmh/sync/upload/")
    Object syncUpload(@Body FullUploadRequest request, Continuation<? super Response<UploadResponse>> continuation);

    /**
     * Returns the same MergeSyncResponse type as the download calls, so both paths produce merged
     * state in one shape.
     */
    @POST("api/cmh/sync/delta/")
    Object syncDelta(@Body DeltaSyncRequest request, Continuation<? super Response<MergeSyncResponse>> continuation);
}
