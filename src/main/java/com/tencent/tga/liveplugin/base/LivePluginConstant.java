/*
 * Holds fixed values for the live plugin: three package names (demo, experience, formal), platform
 * and SDT numbers, report endpoints and per-variant player keys. JINGFEN_ID and REPORT_SEQ are
 * non-final statics, so any code that reads or assigns them shares one copy.
 */
package com.tencent.tga.liveplugin.base;

public class LivePluginConstant {
    public static final String CFM_PACKAGE_DEMO = "com.tencent.tga.cfm";
    public static final String CFM_PACKAGE_EXPERIENCE = "com.tencent.tmgp.cfalpha";
    public static final String CFM_PACKAGE_FORMAL = "com.tencent.tmgp.cf";
    /**
     * The demo, experience and unsuffixed platform numbers are all 1890303, and the three SDT
     * numbers are all "5083", so picking a variant leaves these values unchanged.
     */
    public static final int DEMO_PLATFORM_NUM = 1890303;
    public static final String DEMO_SDT_NUM = "5083";
    public static final int EXPERIENCE_PLATFORM_NUM = 1890303;
    public static final String EXPERIENCE_SDT_NUM = "5083";
    /**
     * Not final, so other code may reassign it at run time.
     */
    public static String JINGFEN_ID = "YOUR_APP_ID_cfm";
    public static final int PLATFORM_NUM = 1890303;
    public static final String REPORT_DOMAIN_URL = "https://report.example:443/app/tgatv_api/dataReport";
    /**
     * Not final and starts at 0; this class never changes it, so any count or sequence comes from
     * code elsewhere assigning it.
     */
    public static int REPORT_SEQ = 0;
    /**
     * Differs from REPORT_DOMAIN_URL only in its host and an extra "/test" path segment; both use
     * port 443 and end in /app/tgatv_api/dataReport.
     */
    public static final String REPORT_TEST_IP_URL = "https://test-report.example:443/test/app/tgatv_api/dataReport";
    public static final String SDT_NUM = "5083";
    public static final String TX_PLAYER_APP_KEY_DEMO = "";
    public static final String TX_PLAYER_APP_KEY_EXPERIENCE = "";
    public static final String TX_PLAYER_APP_KEY_FORMAL = "";
    /**
     * The three VS keys are opaque strings, one per variant, so any edit must replace the whole
     * value.
     */
    public static final String TX_PLAYER_VS_KEY_DEMO = "gxnFzInWsLx4D9iNUHwwiOe/SYn4Qh2nC8b272eMUGH7HjIO8p1B1pII6lXjntZLQnHjyBxl5j0D4FdWzRKRlHkTSB/NJuEXNivlmuA7Z2MZFXrE/Nfox0AZOxs3BFQ0+OCbjX4h0U3Eyaely4qBbuV3pLHHrw752eQTWWE0oCUJqFWrxmHAb/0r388DEMKpViJNdqdp4LsMLSoGqprzQems2ARV/AOa+nFvjXgu53aMUjw5JIRzbcP5UeOVTR1hNXXrp7AKC+8FjJDgJpEwQCigFVhcw+wn2i4HBR3to4KilgMxiP1gZSgCgE5i9niANU46ALDHIDmJUqKTt+0rqTcVcUnF8fZrN4TDDmztc6Es9u8pX6WsuH2b96BYEnoRftuGAvRW4QkfuXS2dMBB5P/qcVxkc+yJ3rGNtG3rBMeH3bqc7b7eCnp9FMdgBag3AjIh3joo7TY/ujcH4ko/Nj5vG8aWegEtaM2EhR8wO7BRv3nZtahaFk+gf0mPjH1c";
    public static final String TX_PLAYER_VS_KEY_EXPERIENCE = "Dz8CEBzS0FgzyOqrR6Dw+DwGWQulV36hmWgHR1Wg/M5UCMK0DxtvH47Bc9AwRk+XU0/qjDsf6Nkdnzl9pW0wRFS6RDR2J3JqrNdru5yThOIlf771y81EKl47leoCaF/6QQb0+ti869a34lg33aU2vVCJ7yywSZD1Y7YJquVnneVRawNjEFbsGgs4x81viUKkAzr+yBt+eXTYXytLzj0ZD5UZv7bAxR895afbuhIaYEXYZaHHrtfJZeaf7GcoS9nOAZjKhMvdehRT11Owt94Ivk//RhxITn0fCnusLG0ZQgCCt6NUHd1F/cXnAPh3zW3Dr+QKsfAYVolYtObTeYqtGqeo5FVqxL+zj8JGi4aDVJJFefs1a0GVDKMYHGn5Hkm2BBkJdFQno/D/tmfdpixiI+9YZo0R6ED8YHSvA9Dp87PUjwZt4MSYt2s4Mgk46LM5pOBcwJeSOcNaZQQLYYnceuboehipi6AtZ7yqBNXT2+yQCwzE1qH8oNFZrSXNpD0+";
    public static final String TX_PLAYER_VS_KEY_FORMAL = "DdM/WS9JdU001HjTetsEw4kvI7Rn+NDRqyLOK+HHZ5t+G/pnLukCjOKYvHeQplubz0oOtFjvat5Lfq0ZM2eLjOZWmJcjpIlnRMy4dLuUxTGxTPuEgkZ+CnA9pSzl9Nxsi49sQXx/BlxMmAJMgyyxsb7i9ShInf4qfnM3YA6/nkil1r2WWwxSeCKB88ODeYEkjC/97yq31TRHnbwNqjCt4qcHozOWafyWjLb/vSsbv/szXcgnFY2122upnUB+JV1JFkGClrhxxUJ/B6jncEtr8vt8LIe1O6LsxtxZq7lSxS9xbEJzw/a/MO8hhfj5SAfJzA5Ok/VQ0uQX1G4ipCZRBbOzvrMr3sQtvXlB4eHNG+ir5cdzi5IUvFcMEGfAYBKpfuX1+IGstn5FC4+97Mt8SslVLZ+8owRP7CEl6M8FOpNTjeZU2Cx3zQelrtRT2ZH/5cNTOTZbfYuCMSxWr87tmIbV82B6UpM8nx3FL8qZTAj8iOaE9aElG+wfoEdTxw2c";
}
