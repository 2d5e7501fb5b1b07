/*
 * Value holder for an int name, an ip string and a port, with chaining setters. The field
 * initializer makes ip an empty string, so the no-argument and two-argument constructors leave it
 * empty instead of null, while name and port default to 0.
 */
package info.brilezo.anframe.uidata;

/*
*   广播数据
* */
public class BrilezoBroadcastData {

    private int name ;

    private String ip = "";

    private int port;

    public BrilezoBroadcastData(){}

    public BrilezoBroadcastData(int name,int port){
        this.name = name;
        this.port = port;
    }

    public BrilezoBroadcastData(int name,String ip,int port){
        this.ip = ip;
        this.name = name;
        this.port = port;
    }


    public String getIp() {
        return ip;
    }

    public BrilezoBroadcastData setIp(String ip) {
        this.ip = ip;
        return this;
    }

    public int getPort() {
        return port;
    }

    public BrilezoBroadcastData setPort(int port) {
        this.port = port;
        return this;
    }

    public int getName() {
        return name;
    }

    public BrilezoBroadcastData setName(int name) {
        this.name = name;
        return this;
    }
}
