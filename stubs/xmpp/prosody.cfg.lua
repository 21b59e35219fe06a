-- Stand-in for the chat server chat.facebook.com: Debian's prosody serves the virtual host
-- chat.facebook.com on 127.0.0.1:5222, with plain authentication and no TLS. Started by
-- stubs/xmpp/chat-server, which keeps its data under CHAT_SERVER_DATA.
local data = ENV_CHAT_SERVER_DATA or "/tmp/chat-server"
data_path = data
pidfile = data .. "/prosody.pid"
plugin_paths = { ENV_CHAT_SERVER_STUBS or "." }
run_as_root = true
certificates = data
log = { info = data .. "/prosody.log" }

interfaces = { "127.0.0.1" }
c2s_ports = { 5222 }
c2s_require_encryption = false
allow_unencrypted_plain_auth = true
allow_registration = false
authentication = "internal_plain"

modules_enabled = { "roster"; "saslauth"; "disco"; "ping"; "posix"; "bare_from" }
modules_disabled = { "s2s"; "offline" }

VirtualHost "chat.facebook.com"
