// 网页端的桥：JSBridge.invoke(func, params, callback) 经原生 JSApi.call 送出，原生以 callback(结果) 回调
function connectYixinJSBridge() {
    if (window.JSBridge || !window.JSApi) {
        return !!window.JSBridge;
    }
    var seq = 0;
    window.JSBridge = {
        invoke: function (func, params, callback) {
            var req = {func: func, params: params || {}};
            if (typeof callback === 'function') {
                req.callback = '__jsbridge_cb' + (++seq);
                window[req.callback] = callback;
            } else if (callback) {
                req.callback = callback;
            }
            window.JSApi.call(JSON.stringify(req));
        }
    };
    var ev = document.createEvent('Events');
    ev.initEvent('JSBridgeReady', false, false);
    document.dispatchEvent(ev);
    return true;
}
