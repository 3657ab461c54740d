package unnamed;

import org.jxmpp.jid.BareJid;
import org.jxmpp.jid.DomainBareJid;
import org.jxmpp.jid.DomainFullJid;
import org.jxmpp.jid.EntityBareJid;
import org.jxmpp.jid.EntityFullJid;
import org.jxmpp.jid.EntityJid;
import org.jxmpp.jid.FullJid;
import org.jxmpp.jid.impl.AbstractJid;
import org.jxmpp.jid.parts.Domainpart;
import org.jxmpp.jid.parts.Localpart;
import org.jxmpp.jid.parts.Resourcepart;

/**
 * XMPP 服务器域名地址，交给 smack 作连接的服务名
 */
public class ServiceJid extends AbstractJid implements DomainBareJid {
    /**
     * Domain, string forms and parent checks all go to the wrapped jid.
     */
    private final DomainBareJid jid;

    public ServiceJid(DomainBareJid jid) {
        this.jid = jid;
    }

    @Override
    public Domainpart getDomain() {
        return jid.getDomain();
    }

    @Override
    public String toString() {
        return jid.toString();
    }

    @Override
    public String asUnescapedString() {
        return jid.asUnescapedString();
    }

    @Override
    public DomainBareJid asDomainBareJid() {
        // A domain jid is already bare, so it returns itself.
        return this;
    }

    @Override
    public boolean hasNoResource() {
        // A domain jid never has a resource.
        return true;
    }

    @Override
    public BareJid asBareJid() {
        return this;
    }

    @Override
    public EntityBareJid asEntityBareJidIfPossible() {
        // With no local or resource part, every entity or full conversion below returns null.
        return null;
    }

    @Override
    public EntityFullJid asEntityFullJidIfPossible() {
        return null;
    }

    @Override
    public DomainFullJid asDomainFullJidIfPossible() {
        return null;
    }

    @Override
    public EntityJid asEntityJidIfPossible() {
        return null;
    }

    @Override
    public FullJid asFullJidIfPossible() {
        return null;
    }

    @Override
    public Resourcepart getResourceOrNull() {
        return null;
    }

    @Override
    public Localpart getLocalpartOrNull() {
        return null;
    }

    @Override
    public boolean isParentOf(EntityBareJid other) {
        return jid.isParentOf(other);
    }

    @Override
    public boolean isParentOf(EntityFullJid other) {
        return jid.isParentOf(other);
    }

    @Override
    public boolean isParentOf(DomainBareJid other) {
        return jid.isParentOf(other);
    }

    @Override
    public boolean isParentOf(DomainFullJid other) {
        return jid.isParentOf(other);
    }
}
