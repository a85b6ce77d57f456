/*
 * Stand-in for the interface the data-binding compiler generates for the app (androidx.databinding
 * .DataBindingComponent). The project's binding adapters are all static, so it has no members.
 */
package androidx.databinding;

public interface DataBindingComponent {
}
