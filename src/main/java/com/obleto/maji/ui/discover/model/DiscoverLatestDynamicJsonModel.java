/*
 * Declares a class with no fields or methods. Its comment records the sample shape of a response
 * carrying error_info, error_no, a track_info object holding track_vos and a transfer_info object
 * holding transfer_vos, which is the same shape DiscoverLatestDynamicModel gives fields.
 */
package com.obleto.maji.ui.discover.model;

public class DiscoverLatestDynamicJsonModel {

    /**
     * error_info : error_info
     * error_no : error_no
     * track_info : {"track_vos":[{"create_time":0,"down_count":0,"nick_name":"string","normal_count":0,
     * "position_str":"string","total_count":0,"track_avastar":"string","track_content":"string",
     * "track_eavesdropd":"string","track_id":0,"track_status":"string","track_stockcode":"string",
     * "track_stockname":"string","up_count":0,"update_time":0,"user_avastars":["string"],"user_id":0,"valid_time":0}]}
     * transfer_info : {"transfer_vos":[{"create_time":0,"nick_name":"string","transfer_subscribed":"string",
     * "user_avatar":"string","user_id":0,"user_transfer_vos":[{"deal_price":0,"entrust_bs":"string","expire_time":0,
     * "score":0,"stock_code":"string","stock_name":"string","stock_type":"string"}]}]}
     */


}
