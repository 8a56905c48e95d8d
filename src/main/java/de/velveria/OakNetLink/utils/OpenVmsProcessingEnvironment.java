package de.velveria.OakNetLink.utils;

/**
 * A default processing environment to build commands for OpenVms.
 */
@Deprecated
public class OpenVmsProcessingEnvironment extends DefaultProcessingEnvironment {

}
