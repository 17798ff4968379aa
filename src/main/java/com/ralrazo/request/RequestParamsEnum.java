/*
 * Groups constants for request parameters: integer complaint categories and resource types, and
 * string privacy states.
 */
package com.ralrazo.request;

public class RequestParamsEnum
{
    //举报类型
    public static final class ComplaintType
    {
        /**
         * Complaint codes run from 0 to 4, with 0 used for any other reason.
         */
        public static final int OTHER  = 0;//其他
        public static final int AD  = 1;//广告
        public static final int PORN  = 2;//女色
        public static final int FALSE_CONTENT  = 3;//虚假内容
        public static final int PERSONAL_ATTACKS  = 4;//人身攻击
    }

    //资源类型
    public static final class ResType
    {
        public static final int PET_IMAGE  = 0;
    }

    public static final class PrivacyStatus
    {
        public static final String PRIVATE = "PRIVATE";
        public static final String PUBLIC = "PUBLIC";
    }
}
