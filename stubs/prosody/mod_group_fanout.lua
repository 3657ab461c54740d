-- Part of the backend stand-in (stubs/): the group chat of the conference host, as the app's
-- backend served it. The app sends type groupchat to <groupid>@conference.<domain> without joining
-- a room; each member of that group in the backend stand-in's state (groups.<groupid>.members,
-- read from the file named by backend_state) gets it from <groupid>@conference.<domain>/<sender>,
-- the sender too, as a room echoes; a member who is not online gets it at the next login.
local st = require "util.stanza";
local json = require "util.json";
local jid = require "util.jid";

local state_file = module:get_option_string("backend_state");
local user_host = module.host:gsub("^conference%.", "");

local function find_group(id)
	local file = io.open(state_file);
	if not file then return nil; end
	local state = json.decode(file:read("*a"));
	file:close();
	return state and state.groups and state.groups[id];
end

module:hook("message/bare", function(event)
	local origin, stanza = event.origin, event.stanza;
	if stanza.attr.type ~= "groupchat" then return; end
	local sender = jid.node(stanza.attr.from);
	local group = find_group(jid.node(stanza.attr.to));
	local members = group and group.members or {};
	local is_member = false;
	for _, member in ipairs(members) do is_member = is_member or member == sender; end
	if not is_member then
		origin.send(st.error_reply(stanza, "cancel", group and "forbidden" or "item-not-found"));
		return true;
	end
	for _, member in ipairs(members) do
		local out = st.clone(stanza);
		out.attr.from = jid.bare(stanza.attr.to) .. "/" .. sender;
		out.attr.to = member .. "@" .. user_host;
		local user = prosody.bare_sessions[out.attr.to];
		if user then
			for _, session in pairs(user.sessions) do
				local copy = st.clone(out);
				copy.attr.to = session.full_jid;
				module:send(copy);
			end
		else
			prosody.hosts[user_host].events.fire_event("message/offline/handle",
				{ username = member, origin = origin, stanza = out });
		end
	end
	return true;
end);
