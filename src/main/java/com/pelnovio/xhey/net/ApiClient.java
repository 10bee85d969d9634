/*
 * Defines the app's server calls as one abstract facade whose only shown implementation is
 * WebApiClient, built by create. Request methods return nothing; each outcome reaches the
 * ResponseHandler passed in, so the caller's code runs later inside that handler rather than after
 * the call. The token, login check, timeout and queue methods hold client-wide state that shapes
 * the requests sent after them. Upload-style calls also take a MultipartRequest.ProgressListener
 * for byte progress.
 */
package com.pelnovio.xhey.net;

import android.content.Context;

import com.zentarex.common.http.MultipartRequest;
import com.pelnovio.xhey.entity.AddressInfo;
import com.pelnovio.xhey.entity.CarOwnerInfo;
import com.pelnovio.xhey.entity.GoodsOrderInfo;
import com.pelnovio.xhey.entity.LatLngInfo;
import com.pelnovio.xhey.entity.SupplierInfo;
import com.pelnovio.xhey.entity.TokenInfo;

import java.util.List;
import java.util.Map;

public abstract class ApiClient {

  /**
   * Each call builds a new WebApiClient, so synchronized does not make a shared instance and
   * callers holding separate clients share no token or timeout state. Only the application context
   * is kept, so the client never keeps an Activity alive; context must not be null.
   */
  public static synchronized ApiClient create(Context context, String channel) {
    return new WebApiClient(context.getApplicationContext(), channel);
  }

  /**
   * Returns the token last stored through setToken, as the implementation keeps it.
   */
  public abstract TokenInfo getToken();

  public abstract void setToken(TokenInfo accessToken);

  public abstract <T> void confirmBill(
      String orderId, int billType, int billAction, ResponseHandler<T> handler);

  /**
   * workStatus is sent as a plain int; its allowed values are set by the server, not checked here.
   */
  public abstract <T> void updateWorkStatus(String memberId, int workStatus, ResponseHandler<T> handler);

  public abstract <T> void requestUserInfo(String id, ResponseHandler<T> handler);

  /**
   * Paged like the other list calls: page and pageSize go to the server unchecked, and orderStatus
   * is a String here.
   */
  public abstract <T> void fetchOrderList(
      String memberId, String orderStatus, int page, int pageSize, ResponseHandler<T> handler);

  /**
   * price is a String here, while postOrderAgain takes a float.
   */
  public abstract <T> void addPrice(
      String orderId, String price, ResponseHandler<T> handler);

  public abstract <T> void getQuestions(
      String type, int page, int pageSize, ResponseHandler<T> handler);

  public abstract <T> void requestCaptcha(String mobile, int type, ResponseHandler<T> handler);

  public abstract <T> void checkVersion(String code, ResponseHandler<T> handler);

  public abstract <T> void getGoodsOrderList(
      String memberId, String sendFlag, int page, int pageSize, ResponseHandler<T> handler);

  public abstract <T> void loginByPhone(
      String loginName, String password, ResponseHandler<T> handler);

  public abstract boolean isLoggedIn();

  /**
   * The listener reports multipart upload progress; the handler gets the final result.
   */
  public abstract <T> void submitCarOwner(
      CarOwnerInfo carOwnerInfo, MultipartRequest.ProgressListener listener, ResponseHandler<T> handler);

  public abstract <T> void queryEvaluateList(
      String memberId, int page, int pageSize, ResponseHandler<T> handler);

  public abstract <T> void getDriverInfo(String id, ResponseHandler<T> handler);

  public abstract <T> void getMyBosses(
      String memberId, String keywords, int page, int pageSize, ResponseHandler<T> handler);

  public abstract <T> void scrambleOrder(
      String driverId, String orderId, ResponseHandler<T> handler);

  public abstract <T> void getOrderInfo(String orderId, ResponseHandler<T> handler);

  public abstract <T> void deleteCommonAddress(
      String memberId, String addressId, ResponseHandler<T> handler);

  public abstract <T> void getOrderDetail(String orderId, ResponseHandler<T> handler);

  public abstract <T> void postFeedback(
      String memberId, String content, ResponseHandler<T> handler);

  public abstract <T> void getOrderCarOwners(
      String orderId, String keywords, String orderStatus, int page, int pageSize, ResponseHandler<T> handler);

  /**
   * Both the rating member and the rated member are passed, along with the order they relate to.
   */
  public abstract <T> void submitEvaluation(
      String memberId, String estimatedMemberId, String orderId, int estimateType, int mark, String content,
      ResponseHandler<T> handler);

  /**
   * billFile is passed as a String, presumably a local path; billType matches the int used by
   * confirmBill.
   */
  public abstract <T> void uploadBill(
      String orderId, int billType, String billFile, ResponseHandler<T> handler);

  public abstract <T> void getDriverList(
      String cargoOwnerId, String driverMobile, String memberName, String carNo, int page,
      int pageSize, ResponseHandler<T> handler);

  public abstract <T> void register(
      String mobile, String password, String captcha, String inviteCode, int memberType, ResponseHandler<T> handler);

  public abstract <T> void getDictItems(String categoryCode, ResponseHandler<T> handler);

  public abstract <T> void addDriver(
      String cargoOwnerId, String driverId, ResponseHandler<T> handler);

  public abstract <T> void resetPassword(
      String mobile, String password, String captcha, ResponseHandler<T> handler);

  public abstract <T> void getMyBoss(
      String memberId, String cargoOwnerId, String tag, ResponseHandler<T> handler);

  /**
   * Sends a batch of points in one request rather than one call per point.
   */
  public abstract <T> void reportLocations(
      String memberId, List<LatLngInfo> latPoints, ResponseHandler<T> handler);

  public abstract <T> void getCommonAddresses(String memberId, ResponseHandler<T> handler);

  public abstract <T> void deleteDriver(
      String cargoOwnerId, String driverId, ResponseHandler<T> handler);

  public abstract <T> void searchUserByPhone(String mobile, ResponseHandler<T> handler);

  public abstract <T> void requestFocusImages(
      String memberId, String code, ResponseHandler<T> handler);

  public abstract <T> void submitSupplier(
      SupplierInfo supplierInfo, MultipartRequest.ProgressListener listener, ResponseHandler<T> handler);

  public abstract <T> void getSendInfo(String loginName, ResponseHandler<T> handler);

  public abstract <T> void reportEvents(
      String memberId, String events, ResponseHandler<T> handler);

  public abstract <T> void getUserLocation(String memberId, ResponseHandler<T> handler);

  public abstract <T> void addCommonAddress(
      AddressInfo address, String memberId, int orderNum, ResponseHandler<T> handler);

  public abstract <T> void modifyCommonAddress(
      AddressInfo address, String memberId, String addressId, int addressType, ResponseHandler<T> handler);

  /**
   * Connect and read timeout, in milliseconds, for the requests that follow.
   */
  public abstract void setTimeout(int timeout);

  public abstract void enableQueue();

  public abstract <T> void submitGoodsOrder(GoodsOrderInfo goodsInfo, ResponseHandler<T> handler);

  /**
   * Argument order differs from the other upload methods: handler comes before listener here.
   */
  public abstract <T> void uploadFiles(
      Map<String, Object> params, ResponseHandler<T> handler, MultipartRequest.ProgressListener listener);

  /**
   * from and to are whole AddressInfo values; friendsMode is a flag the server receives as given.
   */
  public abstract <T> void searchRoute(
      String memberId, boolean friendsMode, AddressInfo from, AddressInfo to, int page, int pageSize,
      ResponseHandler<T> handler);

  public abstract <T> void updateCarOwner(
      CarOwnerInfo info, MultipartRequest.ProgressListener listener, ResponseHandler<T> handler);

  /**
   * price is a float, unlike addPrice, which takes a String.
   */
  public abstract <T> void postOrderAgain(
      String orderId, float price, ResponseHandler<T> handler);
}
