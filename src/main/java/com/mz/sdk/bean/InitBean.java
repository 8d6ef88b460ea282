/*
 * Maps the initialization reply into nested holders. CommonDTO carries a device string and the
 * accountReg flag, and UrlDTO groups address tables. ApiDTO splits API paths by group: gift code,
 * role log, password, registration, ID binding, orders and login. PageDTO holds three page
 * strings, and PrivacyDTO holds the privacy prompt flags with agreement and policy URLs. Every
 * field is public and filled by whatever reads the reply; none of these classes has any logic.
 */
package com.mz.sdk.bean;

public class InitBean extends BaseBean {

    /**
     * common : {"device":"remand_check_dialog","accountReg":false}
     */

    public DataDTO data;

    public static class DataDTO {
        public CommonDTO common;
        public UrlDTO url;

        public static class CommonDTO {
            /**
             * device : remand_check_dialog
             * accountReg : false
             */

            public String device;
            /**
             * A primitive boolean, so it reads false whenever the reply does not set it.
             */
            public boolean accountReg;
        }

        public static class UrlDTO {

            public ApiDTO api;
            public PageDTO page;
            public PrivacyDTO privacy;

            public static class ApiDTO {
                /**
                 * code : {"mobile":"/h5/en.giftcode/code"}
                 * log : {"role":"/common/githubserver/log_role"}
                 * password : {"bindInfo":"/h5/user/update_bind_info","findPwd":"/h5/user/newpwd"}
                 * reg : {"mobile":"/h5/user/mobile_bind","account":"/h5/user/account_reg"}
                 * bind : {"id":"/h5/idcard/save","idConf":"/h5/idcard/register_config"}
                 * order : {"create":"/h5/order/create","query":"/h5/order/query"}
                 * login : {"account":"/h5/user/account_login","token":"/h5/user/token_login","mobile":"/h5/user/mobile_login"}
                 */

                public String uname;
                /**
                 * In the samples each API entry is a path with no host, beginning with a slash.
                 * For example, order.create is /h5/order/create.
                 */
                public CodeDTO code;
                public LogDTO log;
                public PasswordDTO password;
                public RegDTO reg;
                public BindDTO bind;
                public OrderDTO order;
                public LoginDTO login;

                /**
                 * The key mobile appears in CodeDTO, RegDTO and LoginDTO, each with a different
                 * path. The enclosing object, not the key, decides which endpoint a value names.
                 */
                public static class CodeDTO {
                    /**
                     * mobile : /h5/en.giftcode/code
                     */

                    public String mobile;
                }

                public static class LogDTO {
                    /**
                     * role : /common/githubserver/log_role
                     */

                    public String role;
                }

                public static class PasswordDTO {
                    /**
                     * bindInfo : /h5/user/update_bind_info
                     * findPwd : /h5/user/newpwd
                     */

                    public String bindInfo;
                    public String findPwd;
                }

                public static class RegDTO {
                    /**
                     * mobile : /h5/user/mobile_bind
                     * account : /h5/user/account_reg
                     */

                    public String mobile;
                    public String account;
                }

                /**
                 * Despite its name, id holds a path string, not a numeric id. In the sample it is
                 * /h5/idcard/save.
                 */
                public static class BindDTO {
                    /**
                     * id : /h5/idcard/save
                     * idConf : /h5/idcard/register_config
                     */

                    public String id;
                    public String idConf;
                }

                public static class OrderDTO {
                    /**
                     * create : /h5/order/create
                     * query : /h5/order/query
                     */

                    public String create;
                    public String query;
                }

                /**
                 * Holds three login paths, one each for account, token and mobile sign-in, as the
                 * sample shows.
                 */
                public static class LoginDTO {
                    /**
                     * account : /h5/user/account_login
                     * token : /h5/user/token_login
                     * mobile : /h5/user/mobile_login
                     */

                    public String account;
                    public String token;
                    public String mobile;
                }
            }

            /**
             * Its keys are single strings, not nested objects like the ApiDTO groups.
             */
            public static class PageDTO {

                public String play;
                public String id;
                public String agreement;
            }

            /**
             * Mixes three flags with two URLs. The booleans read false when the reply leaves them
             * out, although the sample shows all three as true.
             */
            public static class PrivacyDTO {
                /**
                 * is_alert : true
                 * is_check : true
                 * state : true
                 */

                public boolean is_alert;
                public boolean is_check;
                public String user_agreement_url;
                public String privacy_policy_url;
                public boolean state;
            }
        }
    }
}
