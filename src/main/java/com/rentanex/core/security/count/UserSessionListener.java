/*
 * Tracks online sessions in a synchronized map keyed by session id and logs user records through
 * UserLoggerUtils. When a session is created, map entries of other sessions with the same
 * non-anonymous username are removed. A CountUser holding the login time plus the user's
 * properties and IP, or an "anonymouse" placeholder, is then stored both in the map and in the
 * session. For an authenticated user, a UserSessionImpl stored under "JO_SESSION_USERSESSION" is
 * what sessionDestroyed and attributeReplaced later read to log type "4". contextInitialized
 * publishes the map in the servlet context and passes that context to SpringUtils.
 */
package com.rentanex.core.security.count;

import com.rentanex.core.security.user.BaseUser;
import com.rentanex.core.security.util.SpringSecurityUtils;
import com.rentanex.core.session.UserSessionImpl;
import com.rentanex.core.utils.SpringUtils;

import java.sql.Timestamp;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;
import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionAttributeListener;
import javax.servlet.http.HttpSessionBindingEvent;
import javax.servlet.http.HttpSessionEvent;
import javax.servlet.http.HttpSessionListener;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContext;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.security.web.authentication.WebAuthenticationDetails;

/**
 * Session在线事件处理
 */
public class UserSessionListener implements ServletContextListener,
        HttpSessionListener, HttpSessionAttributeListener {

    private static Logger log = LoggerFactory.getLogger(UserSessionListener.class);
    /**
     * 存放所有的在线用户Session信息
     */
    public final static String USERSESSIONS_ATTRIBUTE_KEY = "usersessions";

    /**
     * Session attribute holding that session's CountUser, the same object stored in the map under
     * the session id.
     */
    public final static String SESSION_ATTRIBUTE_KEY = "click_user_session";
    
    /**
     * 存放用户登录的相关信息
     */
    private Map usersessions;

    public UserSessionListener() {
        log.debug("UserSession constructed");
        // The synchronized wrapper makes single get, put and containsKey calls atomic, but
        // iterating it still needs the explicit lock taken in sessionCreated.
        usersessions = Collections.synchronizedMap(new HashMap());
    }

    public void contextInitialized(ServletContextEvent sce) {
        log.debug("ServletContext initialised");
        // The map itself, not a copy, is published, so readers of this attribute see live changes
        // and contextDestroyed clears the same object.
        sce.getServletContext().setAttribute(USERSESSIONS_ATTRIBUTE_KEY,
                usersessions);
        SpringUtils.setContext(sce.getServletContext());
    }

    /**
     * 处理{@link javax.servlet.http.HttpSessionEvent}事件
     * @see javax.servlet.http.HttpSessionListener#sessionCreated(javax.servlet.http.HttpSessionEvent)
     */
    public void sessionCreated(HttpSessionEvent hse) {

        HttpSession hsession = hse.getSession();
        if (log.isDebugEnabled()) {
            log.debug("Session " + hsession.getId()
                    + " was created, adding a new session.");
        }
        log.info("session id is " + hsession.getId());
        // Null when the request that created the session is not authenticated.
        BaseUser user = SpringSecurityUtils.getCurrentUser();
        // 同样的用户后登录的踢出前一个
        CountUser countUser = new CountUser();
        // A session id already in the map keeps its entry, but an authenticated user is still
        // logged below.
        if (!usersessions.containsKey(hsession.getId())) {
            // Iterating a synchronized map must hold its lock, or a concurrent put could throw
            // ConcurrentModificationException.
            synchronized (usersessions) {
                Iterator it = usersessions.keySet().iterator();
                while (it.hasNext()) {
                    String key = (String) it.next();
                    CountUser tmp = (CountUser) usersessions.get(key);

                    // Example: session A holds CountUser "alice" and session B is created with
                    // alice logged in, so A's entry is dropped from the map. Only the map entry
                    // goes; session A itself is left as is. Anonymous entries and anonymous new
                    // sessions remove nothing.
                    if (!"anonymouse".equals(tmp.getUsername())
                            && null != user
                            && tmp.getUsername().equals(user.getUsername())) {
                        // Removing through the iterator is what keeps this loop from failing
                        // mid-iteration.
                        it.remove();
                    }
                }
            }

            // The same timestamp is used for login and last visit, so a fresh entry starts with no
            // idle time.
            Timestamp loginDate = new Timestamp(System.currentTimeMillis());
            countUser.setLoginDate(loginDate);
            countUser.setLastVisitDate(loginDate);
            if (user != null) {
                // Copies properties with matching names and types from the user onto countUser.
                BeanUtils.copyProperties(user, countUser);
                // 特意要取登录时的IP
                SecurityContext context = SecurityContextHolder.getContext();
                Authentication auth = context.getAuthentication();
                WebAuthenticationDetails webDetail = (WebAuthenticationDetails) auth.getDetails();
                // The IP is taken from the authentication's web details, that is, from the request
                // that carried the authentication.
                countUser.setUserIp(webDetail.getRemoteAddress());
            } else {
                // 匿名用户的ID取当前时间(System.currentTimeMillis())
                countUser.setId(System.currentTimeMillis());
                // "anonymouse" is the exact value the removal loop above skips.
                countUser.setRealName("anonymouse");
                countUser.setUsername("anonymouse");
            }
            // The map and the session attribute reference the same CountUser, so changes made
            // through one are seen through the other.
            usersessions.put(hsession.getId(), countUser);
            hsession.setAttribute(SESSION_ATTRIBUTE_KEY, countUser);
        }

        // 登录的时候,把用户的登录相关信息放入session.
        if (user != null) {
            // Built only for an authenticated user; sessionDestroyed later reads it back from the
            // session to log type "4".
            UserSessionImpl loginUser = new UserSessionImpl();
            loginUser.setDisplayName(user.getRealName());
            loginUser.setLoginName(user.getLoginName());
            loginUser.setUserId(user.getId());

            SecurityContext context = SecurityContextHolder.getContext();
            Authentication auth = context.getAuthentication();
            WebAuthenticationDetails webDetail = null;
            String ipAddress = "";
            // With no authentication the address stays unset, log() retries the thread's context,
            // and it sends "" if that also has none.
            if (auth != null) {
                webDetail = (WebAuthenticationDetails) auth.getDetails();
                ipAddress = webDetail.getRemoteAddress();
                loginUser.setRemoteAddress(ipAddress);
            }

            log(loginUser, "1");
            // Stored after the type "1" record is logged; setting it fires attributeAdded, which
            // only writes debug output.
            hsession.setAttribute("JO_SESSION_USERSESSION",
                    loginUser);
        }
    }

    public void sessionDestroyed(HttpSessionEvent hse) {
        HttpSession session = hse.getSession();

        if (session != null) {
            // This removes only the session's reference; the map entry is removed further down.
            session.removeAttribute(SESSION_ATTRIBUTE_KEY);

            // Only sessions that received a UserSessionImpl at creation or on replacement produce
            // a type "4" record; anonymous ones log nothing.
            if (session.getAttribute("JO_SESSION_USERSESSION") != null) {
                UserSessionImpl loginUser = (UserSessionImpl) session.getAttribute("JO_SESSION_USERSESSION");
                log(loginUser, "4");
            }
            session.removeAttribute("JO_SESSION_USERSESSION");

            if (log.isDebugEnabled()) {
                log.debug("Session " + session.getId()
                        + " was destroyed, logging the clickstream and "
                        + "removing it.");
            }
            log.info("Destroyed session id " + session.getId());
            // An entry can be missing, for example after sessionCreated dropped it because the
            // same username started another session; that case only warns.
            if (usersessions.containsKey(session.getId())) {
                usersessions.remove(session.getId());
            } else {
                log.warn("Session " + session.getId()
                        + " doesn't have a session.");
            }
        }
    }

    public void contextDestroyed(ServletContextEvent sce) {
        log.debug("ServletContext destroyed");
        // This empties the same map that contextInitialized published in the servlet context.
        usersessions.clear();
    }

    public void attributeAdded(HttpSessionBindingEvent event) {
        log.debug("sessionId is " + event.getSession().getId());
        log.debug("增加了一个HttpSession属性：" + "attributeAdded('" + event.getName()
                + "', '" + event.getValue() + "')");
    }

    public void attributeRemoved(HttpSessionBindingEvent event) {
        log.debug("删除了一个HttpSession属性：" + "attributeRemoved('"
                + event.getName() + "', '" + event.getValue() + "')");
    }

    public void attributeReplaced(HttpSessionBindingEvent event) {
        log.debug("替换了一个HttpSession属性：" + "attributeReplaced('"
                + event.getName() + "', '" + event.getValue() + "')");
        HttpSession session = event.getSession();
        log.info("event.getName() " + event.getName());
        // Removing first makes the following setAttribute an add rather than a replace, so it
        // fires attributeAdded and does not re-enter this method. The map's CountUser thus wins
        // over whatever value was set. If the map has no entry, the new value stays.
        if (event.getName().equals(SESSION_ATTRIBUTE_KEY)) {
            CountUser countUser = (CountUser) usersessions.get(session.getId());
            if (countUser != null) {
                session.removeAttribute(SESSION_ATTRIBUTE_KEY);
                session.setAttribute(SESSION_ATTRIBUTE_KEY, countUser);
            }
        } else if (event.getName().equals("JO_SESSION_USERSESSION")) {
            UserSessionImpl loginUser = null;
            // For a replace event, getValue() returns the old value, so loginUser is the user
            // stored before the replacement.
            if (event.getValue() != null) {
                // 假如用户替换了session属性更新
                loginUser = (UserSessionImpl) event.getValue();
            }
            // Removing first means the later setAttribute fires attributeAdded instead of
            // recursing here; with no current user the attribute stays removed.
            session.removeAttribute("JO_SESSION_USERSESSION");
            BaseUser user = SpringSecurityUtils.getCurrentUser();
            // new user, at first need logout prev user
            if (loginUser != null
                    && (user == null || !Objects.equals(loginUser.getUserId(), user.getId()))) {
                log(loginUser, "4");
            }
            // The record is rebuilt from the current security context, and no type "1" record is
            // written here; only sessionCreated writes one.
            if (user != null) {
                UserSessionImpl currentUser = new UserSessionImpl();
                currentUser.setDisplayName(user.getRealName());
                currentUser.setLoginName(user.getLoginName());
                currentUser.setUserId(user.getId());

                SecurityContext context = SecurityContextHolder.getContext();
                Authentication auth = context.getAuthentication();
                WebAuthenticationDetails webDetail = null;
                String ipAddress = "";
                if (auth != null) {
                    webDetail = (WebAuthenticationDetails) auth.getDetails();
                    ipAddress = webDetail.getRemoteAddress();
                    currentUser.setRemoteAddress(ipAddress);
                }

                session.setAttribute("JO_SESSION_USERSESSION",
                        currentUser);
            }
        }
    }

    /**
     * 保存用户登录登出的相关日志信息 <br/>
     * 
     * @param loginUser
     * @param logType
     */
    private void log(UserSessionImpl loginUser, String logType) {
        // Stays "" when the object has no address and the current thread has no authentication.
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
