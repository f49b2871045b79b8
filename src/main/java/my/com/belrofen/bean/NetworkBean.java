package my.com.belrofen.bean;

/**
 * Raw reply of one call. Available until a failure marks it otherwise.
 */
public class NetworkBean {
    private String url;
    private byte[] dataBytes;
    private boolean available = true;

    /* GETTER & SETTER */

    public void setUrl(String url) {
        this.url = url;
    }

    public byte[] getDataBytes() {
        return dataBytes;
    }

    public void setDataBytes(byte[] dataBytes) {
        this.dataBytes = dataBytes;
    }

    public boolean isAvailable() {
        return available;
    }

    public void setAvailable(boolean available) {
        this.available = available;
    }
}
