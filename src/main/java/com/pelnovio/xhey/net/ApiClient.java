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

/**
 * Network API base class; create always returns a WebApiClient.
 */
public abstract class ApiClient {

  public static synchronized ApiClient create(Context context, String channel) {
    // Holds the application context so the client does not keep an Activity alive.
    return new WebApiClient(context.getApplicationContext(), channel);
  }

  public abstract TokenInfo getToken();

  public abstract void setToken(TokenInfo accessToken);

  public abstract <T> void loadPage(
      String url, int id, int type, ResponseHandler<T> handler);

  public abstract <T> void loadByType(String url, int type, ResponseHandler<T> handler);

  public abstract <T> void requestUserInfo(String url, ResponseHandler<T> handler);

  public abstract <T> void loadPaged(
      String url, String key, int page, int pageSize, ResponseHandler<T> handler);

  public abstract <T> void loadByPair(
      String url, String param, ResponseHandler<T> handler);

  public abstract <T> void fetchPage(
      String url, int id, int type, ResponseHandler<T> handler);

  public abstract <T> void fetchListByType(String url, int type, ResponseHandler<T> handler);

  public abstract <T> void fetchById(String url, ResponseHandler<T> handler);

  public abstract <T> void fetchPaged(
      String url, String key, int page, int pageSize, ResponseHandler<T> handler);

  public abstract <T> void loginByPhone(
      String url, String param, ResponseHandler<T> handler);

  public abstract boolean isLoggedIn();

  public abstract <T> void submitCarOwner(
      CarOwnerInfo carOwnerInfo, MultipartRequest.ProgressListener listener, ResponseHandler<T> handler);

  public abstract <T> void queryPage(
      String url, int id, int type, ResponseHandler<T> handler);

  public abstract <T> void queryById(String url, ResponseHandler<T> handler);

  public abstract <T> void queryPaged(
      String url, String key, int page, int pageSize, ResponseHandler<T> handler);

  public abstract <T> void queryByPair(
      String url, String param, ResponseHandler<T> handler);

  public abstract <T> void deleteById(String url, ResponseHandler<T> handler);

  public abstract <T> void deleteByPair(
      String url, String id, ResponseHandler<T> handler);

  public abstract <T> void updateById(String url, ResponseHandler<T> handler);

  public abstract <T> void updateByPair(
      String url, String id, ResponseHandler<T> handler);

  public abstract <T> void fetchFiltered(
      String url, String key, String value, int page, int pageSize, ResponseHandler<T> handler);

  public abstract <T> void fetchFilteredBy(
      String url, String key, String value, int page, int pageSize, String status,
      ResponseHandler<T> handler);

  public abstract <T> void fetchByStatus(
      String url, int page, String status, ResponseHandler<T> handler);

  public abstract <T> void fetchRoute(
      String url, String from, String to, String type, int page,
      int pageSize, ResponseHandler<T> handler);

  public abstract <T> void fetchRouteSimple(
      String url, String from, String to, String type, int page, ResponseHandler<T> handler);

  public abstract <T> void removeById(String url, ResponseHandler<T> handler);

  public abstract <T> void addDriver(
      String url, String id, ResponseHandler<T> handler);

  public abstract <T> void submitForm(
      String url, String key, String value, ResponseHandler<T> handler);

  public abstract <T> void loadFormData(
      String url, String key, String value, ResponseHandler<T> handler);

  public abstract <T> void reportLocations(
      String url, List<LatLngInfo> latPoints, ResponseHandler<T> handler);

  public abstract <T> void fetchStatus(String url, ResponseHandler<T> handler);

  public abstract <T> void fetchStatusByPair(
      String url, String val, ResponseHandler<T> handler);

  public abstract <T> void loadDetail(String url, ResponseHandler<T> handler);

  public abstract <T> void loadDetailByPair(
      String url, String value, ResponseHandler<T> handler);

  public abstract <T> void submitSupplier(
      SupplierInfo supplierInfo, MultipartRequest.ProgressListener listener, ResponseHandler<T> handler);

  public abstract <T> void checkById(String url, ResponseHandler<T> handler);

  public abstract <T> void checkByPair(
      String url, String value, ResponseHandler<T> handler);

  public abstract <T> void fetchOne(String url, ResponseHandler<T> handler);

  public abstract <T> void submitAddress(
      AddressInfo address, String url, int type, ResponseHandler<T> handler);

  public abstract <T> void submitAddressDetail(
      AddressInfo address, String addrDetail, String url, int type, ResponseHandler<T> handler);

  /**
   * Takes a request id; no method here returns one, so the caller has to get it from the
   * implementation.
   */
  public abstract void cancel(int requestId);

  public abstract void logout();

  public abstract <T> void submitGoodsOrder(GoodsOrderInfo goodsInfo, ResponseHandler<T> handler);

  public abstract <T> void uploadFiles(
      Map<String, Object> params, ResponseHandler<T> handler, MultipartRequest.ProgressListener listener);

  public abstract <T> void searchRoute(
      String url, boolean isSimple, AddressInfo from, AddressInfo to, int radius, int type,
      ResponseHandler<T> handler);

  public abstract <T> void updateCarOwner(
      CarOwnerInfo info, MultipartRequest.ProgressListener listener, ResponseHandler<T> handler);

  public abstract <T> void submitRating(
      String url, float rating, ResponseHandler<T> handler);
}
