/*
 * Plain bean holding six String fields with matching getters and setters; it does no parsing or
 * validation, and its time fields stay as text.
 */
package fimi.yodo.feimi.model;

/**
 * Unlike CodeModel, this class does not implement Serializable.
 */
public class MaterModel {

    /**
     * Times are kept as raw strings; any formatting or parsing happens in callers.
     */
    private String crawlTime;

    private String packetType;

    /**
     * The content is stored as given, with no length or format check.
     */
    private String packetContent;

    private String packetTime;

    private String packetSign;

    private String originSite;

    public String getCrawlTime() {
        return crawlTime;
    }

    public void setCrawlTime(String crawlTime) {
        this.crawlTime = crawlTime;
    }

    public String getPacketType() {
        return packetType;
    }

    public void setPacketType(String packetType) {
        this.packetType = packetType;
    }

    public String getPacketContent() {
        return packetContent;
    }

    public void setPacketContent(String packetContent) {
        this.packetContent = packetContent;
    }

    public String getPacketTime() {
        return packetTime;
    }

    public void setPacketTime(String packetTime) {
        this.packetTime = packetTime;
    }

    public String getPacketSign() {
        return packetSign;
    }

    public void setPacketSign(String packetSign) {
        this.packetSign = packetSign;
    }

    public String getOriginSite() {
        return originSite;
    }

    public void setOriginSite(String originSite) {
        this.originSite = originSite;
    }


}
