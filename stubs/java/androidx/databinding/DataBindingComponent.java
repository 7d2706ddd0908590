/* Stand-in for the androidx.databinding runtime (not served here): only the members the generated bindings and their callers use. */
package androidx.databinding;

public interface DataBindingComponent {
}
