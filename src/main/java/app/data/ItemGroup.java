package app.data;

public interface ItemGroup extends Iterable<Item> {
	public static final Slot FIRST = new Slot(), SECOND = new Slot(), THIRD = new Slot();

	public Item getItem(int i);
	public void setCode(short code);

	public final static class Slot {
		// Ordinals are handed out in creation order, starting at 1.
		private static int nextOrdinal = 1;
		public final int ordinal;

		private Slot() {
			// Ordinals follow the order of the static fields above: FIRST is 1, SECOND is 2, THIRD
			// is 3.
			ordinal = nextOrdinal++;
		}
	}
}
