package androidx.databinding;

/**
 * The component interface that the data binding compiler writes for an app; this app binds no
 * adapters through it, so it has no methods.
 */
public interface DataBindingComponent {
}
