/*
 * Plain holder pairing a subscription id with its content; toString prints both in the form
 * subscribeId:…,content:….
 */
package unnamed;

public class SubscribeInfo {
    public String subscribeId;
    public String content;
    public void setContent(String content) {
        this.content = content;
    }
    public void setSubscribeId(String subscribeId) {
        this.subscribeId = subscribeId;
    }
    
    @Override
    public String toString() {
        return "subscribeId:" + subscribeId +",content:" + content;
    }
}
