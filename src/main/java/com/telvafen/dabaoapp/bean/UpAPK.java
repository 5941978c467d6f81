/*
 * Version-update reply: the shared fields plus a nested Response. Response's field names match the
 * JSON keys exactly, underscores included, so renaming a field changes which key it reads. Keys
 * the reply leaves out keep 0 or null.
 */
package com.telvafen.dabaoapp.bean;

// 版本更新信息
public class UpAPK extends BaseBean {
    private Response response;

    public Response getResponse() {
        return response;
    }

    public static class Response {
        private int android_version2;
        private String android_version_name;
        private String android_msg;
        private int android_force;
        private String androidextralink;

        public int getAndroid_version2() {
            return android_version2;
        }

        public String getAndroid_version_name() {
            return android_version_name;
        }

        public String getAndroid_msg() {
            return android_msg;
        }

        public int getAndroid_force() {
            return android_force;
        }

        public String getAndroidextralink() {
            return androidextralink;
        }
    }
}
