package com.fenlero.immo;

public class StackTraceFormatter {
    /**
     * 获取堆栈信息
     */
    public static String format(Throwable throwable) {
        return formatThrowable(throwable, true);
    }

    /**
     * Lines are separated by "\r" only, with no separator after the last frame. Suppressed
     * exceptions are appended under a "Suppressed:" label, then the getCause() chain under
     * "Caused by:". Because outside is false for them, suppressed exceptions of suppressed
     * exceptions and of causes are not expanded. A null throwable throws NullPointerException.
     */
    private static String formatThrowable(Throwable throwable, boolean outside) {
        StringBuffer sb = new StringBuffer();
        //首先记录异常信息，没有则记录异常类名
        String description = throwable.getMessage();
        if(description == null)
        {
            // Falls back to the class name so the first line is never "null".
            description = throwable.getClass().getName();
        }
        sb.append(description)
                .append("\r");//换行
        //记录堆栈信息
        StackTraceElement[] trace = throwable.getStackTrace();
        if (trace != null) {
            for (int i = 0; i < trace.length; i++) {
                StackTraceElement traceElement = trace[i];
                if (traceElement != null) {
                    sb.append("        at ").append(traceElement.toString());
                    //非本层次的最后一行，都需要换行，加入到caused by后面
                    if (i != trace.length - 1) {
                        sb.append("\r");
                    }
                }
            }
        }

        if (outside) {
            Throwable[] suppressedExceptions = throwable.getSuppressed();
            // Append suppressed exceptions, one level only.
            if (suppressedExceptions != null) {
                for (int i = 0; i < suppressedExceptions.length; i++) {
                    Throwable se = suppressedExceptions[i];
                    if (se != null) {
                        sb.append("\r");
                        sb.append("Suppressed:");
                        sb.append(formatThrowable(se, false));
                    }
                }
            }
        }
        Throwable cause = throwable.getCause();
        if (cause != null) {
            sb.append("\r");
            sb.append("Caused by:");
            sb.append(formatThrowable(cause, false));
        }
        return sb.toString();
    }

}
