/*
 * Stand-in for the screen recorder's native library, libscreenrecorderrtmp.so (its librtmp
 * client), which net.brivora.screenrecorder.tools.screenTools loads with
 * System.loadLibrary("screenrecorderrtmp"). No package serves it. The client itself stands in as
 * plain Java (net.brivora.screenrecorder.rtmp.RtmpClient), so this library exports nothing.
 * tools/build-resources.sh builds it with gcc for this machine into target/native, which the
 * tests (and so tools/start.sh) have on java.library.path.
 */
