package androidx.databinding;

/**
 * The component the data-binding processor writes for an app; this app's layouts use no instance
 * binding adapters, so it declares no getters.
 */
public interface DataBindingComponent {
}
