/*
 * Models an initialization reply as a tree of nested public-field classes. The data object splits
 * into url, which holds API endpoints and a page address, and common, which holds update details
 * and a device string. Each leaf is a plain String, so nothing here converts or validates values.
 * Any field that whatever fills the object leaves unset stays null, so callers must check every
 * level before reading a nested URL.
 */
package com.mz.channel.bean;

public class InitBean extends BaseBean {

    public DataBean data;

    public static class DataBean {

        public UrlBean url;
        public CommonBean common;

        public static class UrlBean {

            public ApiBean api;
            public PageBean page;

            /**
             * Groups endpoint strings by purpose: a login address, plus sub-objects for role
             * logging, the order query/create/notify addresses and the ID binding pair.
             */
            public static class ApiBean {

                public String login;
                public LogBean log;
                public OrderBean order;
                public BindBean bind;

                public static class LogBean {

                    public String role;
                }

                public static class OrderBean {

                    public String query;
                    public String create;
                    public String notify;
                }

                public static class BindBean {

                    public String idConf;
                    public String id;
                }
            }

            public static class PageBean {

                public String id;
            }
        }

        public static class CommonBean {

            public UpdateBean update;
            public String device;

            /**
             * Update details are all strings, including state, so any comparison against a state
             * value is a string comparison.
             */
            public static class UpdateBean {

                public String state;
                public String desc;
                public String url;
            }
        }
    }
}
