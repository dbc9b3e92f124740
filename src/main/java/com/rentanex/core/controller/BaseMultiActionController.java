package com.rentanex.core.controller;

import org.springframework.web.servlet.mvc.multiaction.MultiActionController;

/**
 * The common base of the project's multi-action controllers.
 */
public abstract class BaseMultiActionController extends MultiActionController {
}
