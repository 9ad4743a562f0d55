/*
 * Plain mutable record of an item with an id, an end time, several URL strings, a channel and a
 * shopping id. The empty constructor and the setters let it be filled one field at a time.
 */
package cn.telvavia.app.data;

public class ActiveBean {

    private int id;
    /**
     * Stored as a raw long. This class applies no unit or range check to it.
     */
    private long endTime;
    /**
     * Five string fields share one declaration, and each has its own getter and setter below.
     */
    private String entranceUrl,showUrl,btnUrl,channel,nbtnUrl;
    private int shoppingId;

    /**
     * After this constructor runs, id and shoppingId are 0, endTime is 0 and every string field is
     * null until its setter is called.
     */
    public ActiveBean() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public String getEntranceUrl() {
        return entranceUrl;
    }

    public void setEntranceUrl(String entranceUrl) {
        this.entranceUrl = entranceUrl;
    }

    public String getShowUrl() {
        return showUrl;
    }

    public void setShowUrl(String showUrl) {
        this.showUrl = showUrl;
    }

    public String getBtnUrl() {
        return btnUrl;
    }

    public void setBtnUrl(String btnUrl) {
        this.btnUrl = btnUrl;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public int getShoppingId() {
        return shoppingId;
    }

    public void setShoppingId(int shoppingId) {
        this.shoppingId = shoppingId;
    }

    public String getNbtnUrl() {
        return nbtnUrl;
    }

    public void setNbtnUrl(String nbtnUrl) {
        this.nbtnUrl = nbtnUrl;
    }


}
