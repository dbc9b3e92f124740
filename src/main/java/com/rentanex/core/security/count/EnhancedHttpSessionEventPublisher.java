/*
 * Extends Spring's session event publisher so that session creation and destruction also write a
 * per-user record through UserLoggerUtils before the normal Spring events are published. On
 * creation the user comes from the current thread's security context. On destruction the user is
 * taken first from the security context stored in the dying session. Both paths build a
 * UserSessionImpl and hand it to the private log method, which uses the address already on that
 * object or else reads one from the current thread's authentication details.
 */
package com.rentanex.core.security.count;

import com.rentanex.core.security.user.BaseUser;
import com.rentanex.core.security.util.SpringSecurityUtils;
import com.rentanex.core.session.UserSessionImpl;

import javax.servlet.http.HttpSessionEvent;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContext;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.security.web.authentication.WebAuthenticationDetails;
import org.springframework.security.web.context.HttpSessionSecurityContextRepository;
import org.springframework.security.web.session.HttpSessionEventPublisher;

/**
 * Enhance HttpSessionEventPublisher. 扩展spring自带的事件辅助类,以在用户登录/登出时做相关的动作。
 * 
 * @see org.springframework.security.web.session.HttpSessionEventPublisher
 */
public class EnhancedHttpSessionEventPublisher extends
        HttpSessionEventPublisher {
    private static Logger log = LoggerFactory
            .getLogger(EnhancedHttpSessionEventPublisher.class);

    /**
     * @see javax.servlet.http.HttpSessionListener#sessionCreated(javax.servlet.http.HttpSessionEvent)
     */
    public void sessionCreated(HttpSessionEvent event) {
        // 登录的时候,记录用户的登录日志.
        BaseUser user = SpringSecurityUtils.getCurrentUser();
        // With no authenticated user, for example a session opened by an anonymous request,
        // nothing is logged but the Spring event is still published.
        if (user != null) {
            UserSessionImpl loginUser = new UserSessionImpl();
            loginUser.setDisplayName(user.getRealName());
            loginUser.setLoginName(user.getLoginName());
            loginUser.setUserId(user.getId());
            log(loginUser, "1");
        }

        // The parent publishes the session-created application event; it runs after the logging,
        // whether or not a user was found.
        super.sessionCreated(event);
    }

    /**
     * @see javax.servlet.http.HttpSessionListener#sessionDestroyed(javax.servlet.http.HttpSessionEvent)
     */
    public void sessionDestroyed(HttpSessionEvent event) {
        // A timed-out session is destroyed on a container thread with no security context, so the
        // user and IP are read from the security context kept in the session being destroyed, and
        // from the current thread's only when the session holds none.
        SecurityContext context = (SecurityContext) event.getSession().getAttribute(
                HttpSessionSecurityContextRepository.SPRING_SECURITY_CONTEXT_KEY);
        // A session that never stored a context gives a null auth here, which makes the next line
        // fall back to the thread's user.
        Authentication auth = context == null ? null : context.getAuthentication();
        // The stored principal is used only if it is a BaseUser; any other principal type falls
        // back to the current thread's user.
        BaseUser user = auth != null && auth.getPrincipal() instanceof BaseUser
                ? (BaseUser) auth.getPrincipal() : SpringSecurityUtils.getCurrentUser();
        if (user != null) {
            UserSessionImpl loginUser = new UserSessionImpl();
            loginUser.setDisplayName(user.getRealName());
            loginUser.setLoginName(user.getLoginName());
            loginUser.setUserId(user.getId());
            // The address is copied from the stored authentication only when the session held one;
            // otherwise log() looks it up in the thread's context.
            if (auth != null) {
                loginUser.setRemoteAddress(((WebAuthenticationDetails) auth.getDetails()).getRemoteAddress());
            }
            log(loginUser, "4");
        }

        // The parent's destroyed event is published after the log record is written.
        super.sessionDestroyed(event);
    }

    /**
     * 保存用户登录登出的相关日志信息 <br/>
     * 
     * @param loginUser
     * @param logType
     */
    private void log(UserSessionImpl loginUser, String logType) {
        // Stays the empty string when neither the user object nor the thread's context yields an
        // address, so the logger receives "" rather than null.
        String ipAddress = "";
        // 不存在 则需自己获取
        if (StringUtils.isEmpty(loginUser.getRemoteAddress())) {
            SecurityContext context = SecurityContextHolder.getContext();
            Authentication auth = context.getAuthentication();
            WebAuthenticationDetails webDetail = null;
            if (auth != null) {
                webDetail = (WebAuthenticationDetails) auth.getDetails();
                ipAddress = webDetail.getRemoteAddress();
            }
        } else {
            ipAddress = loginUser.getRemoteAddress();
        }

        UserLoggerUtils.getInstance().log(loginUser.getUserId(), ipAddress,
                logType);
    }
}
