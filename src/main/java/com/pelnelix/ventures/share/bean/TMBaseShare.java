package com.pelnelix.ventures.share.bean;

import java.io.Serializable;

/**
 * What is shared; it travels to LoginActivity as an extra.
 */
public class TMBaseShare implements Serializable {
}
