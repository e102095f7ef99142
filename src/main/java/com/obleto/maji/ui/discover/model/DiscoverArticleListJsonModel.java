/*
 * Read-only shape of an article-list reply: an error code and message, then the articles, each
 * with a nested abstract that holds picture entries. Every level exposes getters only, and any
 * field that the reply leaves out keeps its Java default (null, 0 or false).
 */
package com.obleto.maji.ui.discover.model;

import java.util.List;

/**
 * discover/func_article_query 的返回：一个频道的文章列表
 */
public class DiscoverArticleListJsonModel {
    private String error_no;
    private String error_info;
    private List<DataListBean> data_list;

    public String getError_no() {
        return error_no;
    }

    public String getError_info() {
        return error_info;
    }

    /**
     * The field has no initializer, so it stays null unless the reply filled it; check it before
     * iterating.
     */
    public List<DataListBean> getData_list() {
        return data_list;
    }

    /**
     * 一篇文章；real_url 为正文地址，upvoted 表示当前用户是否已点赞
     */
    public static class DataListBean {
        private int article_id;
        private String article_title;
        /**
         * This is a nested object, not text: it carries the picture list, which can itself be
         * null.
         */
        private AbstractTextBean abstract_text;
        private long create_time;
        private String real_url;
        /**
         * Only a flag as sent; nothing in this class keeps it in step with upvote_count.
         */
        private boolean upvoted;
        private int upvote_count;
        private int channel_id;

        public int getArticle_id() {
            return article_id;
        }

        public String getArticle_title() {
            return article_title;
        }

        public AbstractTextBean getAbstract_text() {
            return abstract_text;
        }

        public long getCreate_time() {
            return create_time;
        }

        public String getReal_url() {
            return real_url;
        }

        public boolean isUpvoted() {
            return upvoted;
        }

        public int getUpvote_count() {
            return upvote_count;
        }

        public int getChannel_id() {
            return channel_id;
        }

        /**
         * 文章摘要，含配图
         */
        public static class AbstractTextBean {
            /**
             * Null when the abstract has no pictures; an empty list and a missing list are
             * different cases for callers.
             */
            private List<PicturesBean> pictures;

            public List<PicturesBean> getPictures() {
                return pictures;
            }

            /**
             * 一张配图
             */
            public static class PicturesBean {
                private String pic_url;

                public String getPic_url() {
                    return pic_url;
                }
            }
        }
    }
}
