// Stand-in for CameraX (not served by the registry here): the camera a use case group is bound to.
package androidx.camera.core;

public interface Camera {
}
