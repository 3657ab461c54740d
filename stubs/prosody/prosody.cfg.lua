-- Configuration of Debian's prosody as the app's XMPP server on this machine, for tools/start.sh
-- and the tests (LocalXmpp). @DIR@ (run folder under target/), @PORT@ (c2s port), @STATE@ (the
-- backend stand-in's state file) and @MODULES@ (this folder) are filled in by them.
run_as_root = true                      -- CI and the tools run as root; mod_posix refuses without it
pidfile = "@DIR@/prosody.pid"
data_path = "@DIR@/data"
certificates = "@DIR@/data"             -- none: no TLS is offered
log = { info = "@DIR@/prosody.log"; error = "@DIR@/prosody.err" }
plugin_paths = { "@MODULES@" }
interfaces = { "127.0.0.1" }
c2s_ports = { @PORT@ }
c2s_require_encryption = false          -- no TLS: the app connects with SecurityMode.ifpossible
allow_unencrypted_plain_auth = true     -- the app's own PLAIN, and the stand-in's 900/901 sender
authentication = "internal_hashed"
storage = "internal"
modules_enabled = { "roster"; "saslauth"; "disco"; "ping" }   -- offline storage is autoloaded
modules_disabled = { "s2s" }            -- nothing leaves this machine

VirtualHost "im.chat-service.example"

-- The app's group messages: fanned out to the members that the backend stand-in keeps.
Component "conference.im.chat-service.example" "group_fanout"
    backend_state = "@STATE@"
