package app.statussaver;

/** The same tap counter under another name: AdCounter.storageVersion is StatusSaverStorage's field. */
public class AdCounter extends StatusSaverStorage {
}
