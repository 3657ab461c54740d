package unnamed;

/**
 * 名片夹变化的通知内容
 */
public class CardUpdate {
}
