package unnamed;

import com.coremedia.iso.PropertyBoxParserImpl;

/**
 * Creates boxes by their four-character type from isoparser's default mapping.
 */
public class DefaultBoxIdProvider extends PropertyBoxParserImpl implements BoxIdProvider {
}
