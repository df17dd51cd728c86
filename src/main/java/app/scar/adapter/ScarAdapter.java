/*
 * Builds rewarded, banner and interstitial ad objects for a request. Each one receives the value
 * queryInfos gives for adRequest.c(), the inherited d, and the caller's handler. Loading starts
 * inside a Runnable handed to l_2.a. For rewarded and interstitial ads, the ad is put into b under
 * adRequest.c() when its onAdLoaded fires.
 */
package app.scar.adapter;

import android.content.Context;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.query.QueryInfo;
import com.unity3d.scar.adapter.common.d_2;
import com.unity3d.scar.adapter.common.f;
import com.unity3d.scar.adapter.common.h_2;
import com.unity3d.scar.adapter.common.i_2;
import com.unity3d.scar.adapter.common.k_2;
import com.unity3d.scar.adapter.common.l_2;
import com.unity3d.scar.adapter.common.m_2;

import u5.c_2;

import v5.g_2;

import x5.e_2;

import y5.b_2;

public class ScarAdapter extends k_2 implements f {
 public g_2<QueryInfo> queryInfos;

public ScarAdapter(d_2<m_2> scarInterstitialAdLoadCallback) {
super(scarInterstitialAdLoadCallback);
// queryInfos is created first so that b_2 receives a non-null object.
queryInfos = new g_2<>();
a = new b_2(

queryInfos);
}

@Override
public void c(Context context, c_2 adRequest, i_2 scarRewardAdHandler) {
final x5.g_2 scarRewardedAd =
    new x5.g_2(
        context,
        queryInfos.a(adRequest.c()),
        adRequest,
        d,
        scarRewardAdHandler);
   

l_2.a(
new Runnable() {
  @Override
  public void run() {
    scarRewardedAd.b(
        new u5.b_2() {
          @Override
          public void onAdLoaded() {
            b.put(adRequest.c(), scarRewardedAd);
            }
          });
        }}); }                     

@Override
public void e(Context context,
              RelativeLayout scarBannerView,
              c_2 adRequest,
              int width,
              int height,
              com.unity3d.scar.adapter.common.g_2 scarAdHandler) {
final x5.c_2 scarAdView =
    new x5.c_2(
        context,
        queryInfos.a(adRequest.c()),
        scarBannerView,
        adRequest,
        width,
        height,
        d,
        scarAdHandler);

l_2.a(new Runnable() {
  @Override
  public void run() {
    // A null listener is passed here, so nothing in this method stores the banner in b.
    scarAdView.b(null);
  }
});
}

@Override
public void f(Context context, c_2 adRequest,
                             h_2 scarInterstitialAdHandler) {
final e_2 scarInterstitialAd = new e_2(
context,queryInfos.a(adRequest.c()), adRequest,
                d, scarInterstitialAdHandler);
l_2.a(
new Runnable() {
 @Override
 public void run() {
scarInterstitialAd.b(
new u5.b_2() {
 @Override
 public void onAdLoaded() {
b.put(
adRequest.c(),scarInterstitialAd);
            }
          });
        }
            });
    }}
