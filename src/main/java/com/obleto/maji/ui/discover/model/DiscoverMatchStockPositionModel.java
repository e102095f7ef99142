package com.obleto.maji.ui.discover.model;

/**
 * discover/func_match_stock_position 的返回：附近持有所选股票的人，与附近的人同样的字段
 * （DataListBean 的 stock_code 为所持的所选股票）
 */
public class DiscoverMatchStockPositionModel extends DiscoverNearbyFriendModel {
}
