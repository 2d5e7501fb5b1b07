package info.brilezo.tvcall;

public interface AppConfig {

    //信息服务器
    String INTERNET_SERVER_IP = "203.0.113.10";
    int INTERNET_SERVER_PORT = 10086;

    /**
     * Every address below that is built from SERVER_URL follows a change to it; IMAGE_URL keeps
     * its own separate host. The system property tvcall.server points it at another server, such
     * as a stand-in on this machine.
     */
    String SERVER_URL = System.getProperty("tvcall.server", "https://server.example");
    String DOWNLOAD_PHOTO = SERVER_URL + "/Uploads";
    String UPLOAD_FILE = SERVER_URL + "/Front/App/uploadPadDb";
    String UPDATE_TYPE = "queue_tv";

    //post更新最新地址
    String UPDATE_WEB_STRING = SERVER_URL + "/Front/App/update";
    //二维码地址
    String QUEUE_URL = SERVER_URL + "/Mobile/Queue/bindingQrcode/subbranchId/%s/appId/%s/queueId/%s";
    //安卓服务器端口
    int ANDROID_SERVER_PORT = 23688;

    String SERVER = "server";
    String CLIENT = "client";


    String URL_GET_SERVER_IP = String.format("%s%s", SERVER_URL,
            "/Front/App/getLanServerIp");
    String IMAGE_URL = "http://images.example/";

    String SUBBRANCH_ID = "subbranchId";
}
