// Stand-in for CameraX (not served by the registry here): a use case bound to a camera.
package androidx.camera.core;

public abstract class UseCase {
    /** The camera this use case is bound to, null while unbound. */
    CameraSelector boundTo;

    public void bindTo(CameraSelector selector) {
        boundTo = selector;
    }
}
