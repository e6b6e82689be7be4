package com.evvofen.ads;

//
// Dagor callbacks needed to send data to Dagor on
// - ads loading / ads showing / ads closed / something goes wrong
//

public class DagorAdsMediatorCallbacks extends DagorAdsMediator.AdCallbacks {
    public final DagorAdsMediator mediator;

    public DagorAdsMediatorCallbacks(DagorAdsMediator mediator) {
        // AdCallbacks is a non-static inner class, so its constructor must be bound to an
        // enclosing mediator.
        mediator.super();
        this.mediator = mediator;
    }

    @Override
    public void onLoad(int result, String data, String placementId) {
        // Every load result, success included, goes through onLoadResult. Code 6 passes straight
        // to native; other codes may advance the load queue.
        DagorAdsMediator.sendLoadFailure(mediator, result, data, placementId);
    }

    @Override
    public void onShow(int result, String data, String placementId) {
        DagorAdsMediator.sendShowCallback(mediator, result, data, placementId);
    }

    @Override
    public void onClick(String data, String placementId, String reward) {
        DagorAdsMediator.sendClickCallback(mediator, data, placementId, reward);
    }

    @Override
    public void onInit(int result, String data) {
        DagorAdsMediator.sendInitCallback(mediator, result, data);
    }

    @Override
    public void onReward(int result, String data, String placementId, String reward) {
        DagorAdsMediator.sendRewardCallback(mediator, result, data, placementId, reward);
    }

    @Override
    public void onRevenue(String data, String placementId, String revenue) {
        DagorAdsMediator.sendRevenueCallback(mediator, data, placementId, revenue);
    }
}
