-- Part of the chat.facebook.com stand-in: chat messages are handed out from the sender's bare
-- address (no resource), the address the recipient's roster holds, which the phone app matches
-- exactly to name the sender.
local jid_bare = require "util.jid".bare;

local function from_bare(event)
	local stanza = event.stanza;
	if stanza.attr.type == "chat" and stanza.attr.from then
		stanza.attr.from = jid_bare(stanza.attr.from);
	end
end

module:hook("pre-message/full", from_bare, 1);
module:hook("pre-message/bare", from_bare, 1);
