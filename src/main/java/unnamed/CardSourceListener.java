package unnamed;

/**
 * Callback for a card source: receives each card update, or the push message that carried an
 * error.
 */
public interface CardSourceListener {
	void onCardsChanged(CardUpdate vcards);

	void onCardError(PushMessage pmm);
	 
}
