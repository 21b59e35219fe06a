-- Stand-in for how chat.facebook.com hands out chat messages: each comes from the sender's bare
-- address (no resource), the address its recipient's roster holds.
local jid_bare = require "util.jid".bare;

local function from_bare(event)
	local stanza = event.stanza;
	if stanza.attr.type == "chat" and stanza.attr.from then
		stanza.attr.from = jid_bare(stanza.attr.from);
	end
end

module:hook("pre-message/full", from_bare, 1);
module:hook("pre-message/bare", from_bare, 1);
