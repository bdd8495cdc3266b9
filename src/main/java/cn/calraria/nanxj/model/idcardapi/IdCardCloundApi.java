/*
 * Sends read ID cards to the cloud: saveCardInfo turns the card into JSON with Gson and posts it
 * through this instance's single OkHttpClient, and the caller's callback gets the answer.
 */
package cn.calraria.nanxj.model.idcardapi;

import cn.calraria.nanxj.model.api.NanxjAPIHolder;

import com.google.gson.Gson;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * The ID-card cloud: stores each card that is read.
 */
public class IdCardCloundApi {
    private final OkHttpClient client = new OkHttpClient();

    /**
     * Posts the card as JSON to the cloud address that NanxjAPIHolder read with the settings; the
     * callback gets the cloud's answer.
     */
    public void saveCardInfo(IdCardCollect card, okhttp3.Callback callback) {
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new Gson().toJson(card));
        // enqueue returns at once and the callback runs on an OkHttp worker thread, not the main
        // thread; the URL is read afresh on every call.
        client.newCall(new Request.Builder().url(NanxjAPIHolder.getIdCardCloudUrl()).post(body).build()).enqueue(callback);
    }
}
