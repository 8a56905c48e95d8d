package de.velveria.OakNetLink.utils;

import org.apache.commons.exec.environment.DefaultProcessingEnvironment;

/**
 * A default processing environment to build commands for OpenVms.
 */
@Deprecated
public class OpenVmsProcessingEnvironment extends DefaultProcessingEnvironment {

}
