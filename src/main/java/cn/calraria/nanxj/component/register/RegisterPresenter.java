/*
 * Presenter for the registration screen: it sends and checks SMS codes, gets a location fix, reads
 * an ID card over NFC or Bluetooth, and submits the member binding. Each request is enqueued
 * through Retrofit, and its callback reports to the RegisterView only while the view is still
 * attached. A 404, and for some calls a MalformedJsonException, opens the maintenance screen
 * instead of showing an error. A card read with result 90 is handed to the view, posted to the
 * ID-card cloud service, and then the shared reader is released. The stored calls let the screen
 * cancel the latest resend or code check.
 */
package cn.calraria.nanxj.component.register;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;

import cn.calraria.nanxj.R;
import cn.calraria.nanxj.component.IntentStarter;
import cn.calraria.nanxj.model.api.BaseResultUpgrade;
import cn.calraria.nanxj.model.api.Location;
import cn.calraria.nanxj.model.api.MemberBindRequest;
import cn.calraria.nanxj.model.api.MemberBindResponse;
import cn.calraria.nanxj.model.api.NanxjAPI;
import cn.calraria.nanxj.model.api.NanxjAPIHolder;
import cn.calraria.nanxj.model.api.SmsVerifyTokenResponse;
import cn.calraria.nanxj.model.idcardapi.IdCardCloundApi;
import cn.calraria.nanxj.model.idcardapi.IdCardCollect;
import cn.calraria.nanxj.util.NetUtils;
import cn.calraria.nativelib.baidulocation.BaiduLocationClientManager;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.google.gson.stream.MalformedJsonException;
import com.hannesdorfmann.mosby.mvp.MvpBasePresenter;
import com.otg.idcard.OTGReadCardAPI;

import java.io.IOException;
import java.net.UnknownHostException;

import okhttp3.Request;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RegisterPresenter extends MvpBasePresenter<RegisterView> {

  private static final Logger logger = LoggerFactory.getLogger(RegisterPresenter.class);

  /**
   * The API instance is fetched once, when the presenter is created, and every request in this
   * presenter goes through it.
   */
  private NanxjAPI api = NanxjAPIHolder.getApi();

  // 保存部分请求，用于取消请求
  private Call<BaseResultUpgrade<Void>> callResend;
  private Call<BaseResultUpgrade<SmsVerifyTokenResponse>> callNext;
  /**
   * Replaced on every memberBind; its onFailure reads this field, not a captured copy.
   */
  private Call<BaseResultUpgrade<MemberBindResponse>> call;
  private Context context;
  /**
   * Used only by saveToIdCardCloud to post successful card reads.
   */
  IdCardCloundApi cloudApi = new IdCardCloundApi();

  /**
   * One reader per presenter, reused by every doReadIDCardInfo call and released after a read that
   * returns 90.
   */
  private OTGReadCardAPI readCardAPI;

  /**
   * Both the reader and the stored context use the application context, so the presenter keeps no
   * reference to the Context passed in.
   */
  public RegisterPresenter(Context context) {
    readCardAPI = new OTGReadCardAPI(context.getApplicationContext());
    this.context = context.getApplicationContext();
  }

  /**
   * 取消重发验证码的请求
   */
  public void cancelResend() {
    // Before the first resend the field is null, and an already-cancelled call is skipped, so
    // calling this at any time is harmless.
    if (callResend != null && !callResend.isCanceled()) {
      callResend.cancel();
    }
  }

  /**
   * 取消提交验证码的请求
   */
  public void cancelSubmit() {
    if (callNext != null && !callNext.isCanceled()) {
      callNext.cancel();
    }
  }

  /**
   * 重发验证码
   */
  public void resendSMS(String phoneNumber, String utoken) {
    // The view enters the resend state before validation, so an empty phone number yields this
    // state followed straight away by an error.
    getView().setInResend();
    // 校验手机号
    if (TextUtils.isEmpty(phoneNumber)) {
      getView().setError(new Throwable("手机号不能为空"));
    } else {
      callResend = api.sendSmsMessage(phoneNumber, utoken);
      // The callback checks this call, not the field that a later resend replaces.
      final Call<BaseResultUpgrade<Void>> resend = callResend;
      callResend.enqueue(new Callback<BaseResultUpgrade<Void>>() {
        @Override
        public void onResponse(Response<BaseResultUpgrade<Void>> response) {
          if (isViewAttached()) {
            if (response.isSuccess()) {
              // A response flagged by NetUtils.isResponseReplace opens the maintenance screen
              // before the body is read; otherwise a non-null code or status in the body marks a
              // server-side failure, as in checkCode.
              if (NetUtils.isResponseReplace(response)) {
                IntentStarter.showMaintain(context);
              } else if (response.body().getCode() != null || response.body().getStatus() != null) {
                logger.error("错误信息：{}", response.body().throwable());
                getView().setError(response.body().throwable());
              } else {
                // 发送成功
                getView().setResendSuccess();
              }
            } else {
              // 网络部分错误(404|500)或者返回响应失败
              if (response.code() == 404) {
                IntentStarter.showMaintain(context);
              } else {
                // For non-2xx responses the body may be null, so the HTTP status message becomes
                // the error text.
                getView().setError(response.body() != null
                        ? response.body().throwable() : new Throwable(response.message()));
              }
            }
          }
        }

        @Override
        public void onFailure(Throwable t) {
          // A cancelled resend also arrives here; checking the captured call keeps cancelResend
          // silent, and an UnknownHostException becomes the localized network-error message.
          if (isViewAttached() && !resend.isCanceled()) {
            if (t instanceof UnknownHostException) {
              getView().setError(new Throwable(context.getString(R.string.msg_net_connect_error)));
            } else {
              getView().setError(t);
            }
          }
        }
      });
    }
  }

  /**
   * 验证验证码的有效性,获取标识token
   */
  public void checkCode(final String phoneNumber, String smsCode) {
    // 校验验证码
    if (TextUtils.isEmpty(smsCode)) {
      // An empty code is rejected before any request, and unlike resendSMS the view gets no
      // progress state first.
      getView().setError(new Throwable("验证码不能为空"));
    } else {
      callNext = api.verifySmsCode(phoneNumber, smsCode);
      // Captured so the failure callback tests this request even after a newer checkCode replaces
      // callNext.
      final Call<BaseResultUpgrade<SmsVerifyTokenResponse>> check = callNext;
      callNext.enqueue(new Callback<BaseResultUpgrade<SmsVerifyTokenResponse>>() {
        @Override
        public void onResponse(Response<BaseResultUpgrade<SmsVerifyTokenResponse>> response) {
          if (isViewAttached()) {
            // 判断响应,注意200也可能失败,利用code判断
            if (response.isSuccess()) {
              // code 与 status 均为空才是成功
              if (response.body().getCode() != null || response.body().getStatus() != null) {
                logger.error("错误信息：{}", response.body().throwable());
                getView().setError(response.body().throwable());
              } else {
                // The phone number goes back with the token so the view can pair them for the
                // later binding step.
                getView().setToken(phoneNumber, response.body().getData().getToken());
              }
            } else {
              if (response.code() == 404) {
                IntentStarter.showMaintain(context);
              } else {
                getView().setError(response.body() != null
                        ? response.body().throwable() : new Throwable(response.message()));
              }
            }
          }
        }

        @Override
        public void onFailure(Throwable t) {
          if (isViewAttached()) {
            // Malformed JSON opens maintenance even for a cancelled call, because the cancel check
            // only guards the other errors.
            if (t instanceof MalformedJsonException) {
              IntentStarter.showMaintain(context);
            } else if (!check.isCanceled()) {
              if (t instanceof UnknownHostException) {
                getView().setError(new Throwable(context.getString(R.string.msg_net_connect_error)));
              } else {
                getView().setError(t);
              }
            }
          }
        }
      });
    }
  }

  /**
   * 获取GPS定位
   */
  public void doGetLocation() {

    // 注册监听函数
    BaiduLocationClientManager.getLocationOnce(context, new BDLocationListener() {
      @Override
      public void onReceiveLocation(BDLocation bdLocation) {
        logger.debug("定位类型: {}", bdLocation.getLocType());
        logger.debug("经纬度 {}:{}，地址: {}，city: {}",
            bdLocation.getLongitude(), bdLocation.getLatitude(),
            bdLocation.getAddrStr(), bdLocation.getCity());
        // The fix is converted and logged whether or not a view is attached; only the view update
        // is skipped.
        Location loc = Location.of(bdLocation);
        if (isViewAttached()) {
          getView().setGpsLocation(loc);
        }
      }
    });
  }

  /**
   * 读取身份证信息，并处理
   *
   * @param pairedDevice 读卡设备mac地址
   * @param nfcOrOtg     NFC or OTG
   * @param intent       NFC返回的Intent
   * @param cardId       采集记录的标识
   * @param loc          采集时的定位
   */
  public void doReadIDCardInfo(final String pairedDevice, final String nfcOrOtg, final Intent intent,
                               final String cardId, final Location loc) {
    // The view enters its reading state before the background task starts.
    getView().setIdCardReadInProgress(true);
    new AsyncTask<String, String, Integer>() {
      @Override
      protected Integer doInBackground(String... params) {
        Integer resultCode;
        // params[0] is the nfcOrOtg argument passed to execute; only an exact "NFC" uses the
        // Intent, and any other value, including "OTG", reads over Bluetooth with pairedDevice as
        // the MAC address.
        if (params[0].equals("NFC")) {
          resultCode = readCardAPI.NfcReadCard(intent);
        } else {
          readCardAPI.setmac(pairedDevice);
          resultCode = readCardAPI.BtReadCard(BluetoothAdapter.getDefaultAdapter());
        }
        return resultCode;
      }

      @Override
      protected void onPostExecute(Integer resultCode) {
        // The screen may have closed during the read: its view is then left alone, while a card
        // that was read is still saved and the reader released.
        if (resultCode == 2 && isViewAttached()) {
          getView().setIDCardReadError(new Throwable(
              "接收数据超时！"));
        }
        if (resultCode == 41 && isViewAttached()) {
          getView().setIDCardReadError(new Throwable("读卡失败！"));
        }
        // Codes 2, 41, 42 and 43 each map to one error message, for example 41 shows "读卡失败！"; any
        // other code apart from 90 gives the view no callback.
        if (resultCode == 42 && isViewAttached()) {
          getView().setIDCardReadError(new Throwable("没有找到服务器！"));
        }
        if (resultCode == 43 && isViewAttached()) {
          getView().setIDCardReadError(new Throwable("服务器忙！"));
        }
        if (resultCode == 90) {

          // 有效期限：前8位为起始日期，后8位为截止日期
          String startDate = null;
          String endDate = null;
          String validity = readCardAPI.Activity();
          // A 16-character validity splits into characters 0–7 for the start and 8–15 for the end;
          // any other length leaves both dates null.
          if (validity.length() == 16) {
            startDate = validity.substring(0, 8);
            endDate = validity.substring(8);
          }

          IdCardCollect cardInfo = new IdCardCollect(cardId,
              readCardAPI.CardNo(), readCardAPI.Name(),
              readCardAPI.SexL(), readCardAPI.NationL(),
              readCardAPI.Born(), null, readCardAPI.Address(),
              readCardAPI.Police(),
              startDate, endDate, loc);

          if (isViewAttached()) {
            getView().setIDCardReadSuccess(cardInfo);
          }
          // Upload happens even when the view has detached, so a completed read is not lost.
          saveToIdCardCloud(cardInfo);

          // Release comes last because every readCardAPI getter above must run before the reader
          // is freed.
          readCardAPI.release();
        }
      }
    }.execute(nfcOrOtg);
  }

  /**
   * 会员注册
   */
  public void memberBind(MemberBindRequest memberBindRequest) {
    // The view enters progress before the request, and the matching callback ends it with success
    // or an error.
    getView().setInProgress();

    call = api.registerBind(memberBindRequest);
    call.enqueue(new Callback<BaseResultUpgrade<MemberBindResponse>>() {
      @Override
      public void onResponse(Response<BaseResultUpgrade<MemberBindResponse>> response) {
        if (isViewAttached()) {
          // 判断响应
          if (response.isSuccess()) {
            // code 与 status 均为空才是注册成功
            if (response.body().getCode() != null || response.body().getStatus() != null) {
              logger.error("错误信息：{}", response.body().throwable());
              getView().setError(response.body().throwable());
            } else {
              getView().setSuccessByInfo(response.body().getData());
            }
          } else {
            // 网络部分错误(404|500)或者返回响应失败
            if (response.code() == 404) {
              IntentStarter.showMaintain(context);
            } else {
              getView().setError(response.body() != null
                      ? response.body().throwable() : new Throwable(response.message()));
            }
          }
        }
      }

      @Override
      public void onFailure(Throwable t) {
        // 响应出现问题:
        // 1. 请求被取消
        // 2. 请求发送失败
        // 3. 请求响应失败,转化失败
        if (isViewAttached()) {
          // As in checkCode, malformed JSON goes to maintenance before the cancel check, so it is
          // reported even for a cancelled request.
          if (t instanceof MalformedJsonException) {
            IntentStarter.showMaintain(context);
          } else if (!call.isCanceled()) {
            if (t instanceof UnknownHostException) {
              getView().setError(new Throwable(context.getString(R.string.msg_net_connect_error)));
            } else {
              getView().setError(t);
            }
          }
        }
      }
    });
  }

  /**
   * Fire-and-forget upload: nothing is reported to the view, transport failures are ignored, and a
   * successful HTTP reply whose text contains "code" is only logged.
   */
  private void saveToIdCardCloud(IdCardCollect cardInfo) {

    cloudApi.saveCardInfo(cardInfo, new okhttp3.Callback() {

      @Override
      public void onFailure(Request request, IOException e) {
      }

      @Override
      public void onResponse(okhttp3.Response response) throws IOException {
        if (response.isSuccessful()) {
          // string() reads the whole body and closes it, so only the unsuccessful branch closes
          // the body explicitly.
          String result = response.body().string();
          // 有错误
          if (result != null && result.contains("code")) {
            logger.error("错误信息：{}", result);
          }
        } else {
          response.body().close();
        }
      }
    });

  }

}
