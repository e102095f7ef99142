package com.obleto.maji.api;

/**
 * The HTTP quote API (open.hscloud.cn, open.hs.net) as built by RetrofitUtils.getServiceStr and
 * getServiceAuthor. No code calls it yet (quotes come over the H5 session), so it declares no
 * endpoint.
 */
public interface ApiServer {
}
