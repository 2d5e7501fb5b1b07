package info.brilezo.anframe.app;

/**
 * Created by class name inside BrilezoMainService. Each tag identifies one server or one client.
 */
public interface BrilezoSocketManager {

    void setService(BrilezoMainService service);
    void shutDown();
    boolean existServer(String tag);
    boolean existClient(String tag);
    void startServer(String tag);
    void startClient(String tag);
    void stopServer(String tag);
    void stopClient(String tag);
}
