-- Part of the chat.facebook.com stand-in, for chat messages between its users: each is handed out
-- from the sender's bare address (no resource), the address the recipient's roster holds, by which
-- the phone app names the sender; one sent to a bare address reaches every session of its user,
-- also those that sent no presence, as the phone app sends none.
local jid_bare = require "util.jid".bare;
local bare_sessions = prosody.bare_sessions;

local function from_bare(event)
	local stanza = event.stanza;
	if stanza.attr.type == "chat" and stanza.attr.from then
		stanza.attr.from = jid_bare(stanza.attr.from);
	end
end

module:hook("pre-message/full", from_bare, 1);
module:hook("pre-message/bare", from_bare, 1);

module:hook("message/bare", function(event)
	local stanza = event.stanza;
	local user = bare_sessions[jid_bare(stanza.attr.to)];
	if stanza.attr.type ~= "chat" or not user then return; end
	for _, session in pairs(user.sessions) do
		session.send(stanza);
	end
	return true;
end, 1);
