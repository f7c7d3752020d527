/*
 * For every Spoon method whose declaring class's qualified name is a key of the shared Entity map,
 * builds a Method record and appends it to that Entity; methods of classes not in the map are
 * skipped. Each record holds the name, return type, modifiers, annotations, parameters, comments,
 * line data and a tree of Block objects for the body. treatStatement dispatches on statement kind
 * and merges consecutive simple statements into one FreeBlock. If, loop, try and switch statements
 * become their own blocks, and the two addBlockBody overloads fill their nested bodies recursively
 * through treatStatement.
 */
package spoon.processors.my_processors;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

import spoon.processing.AbstractProcessor;
import spoon.reflect.code.CtAssignment;
import spoon.reflect.code.CtBlock;
import spoon.reflect.code.CtBreak;
import spoon.reflect.code.CtCase;
import spoon.reflect.code.CtCatch;
import spoon.reflect.code.CtComment;
import spoon.reflect.code.CtDo;
import spoon.reflect.code.CtExpression;
import spoon.reflect.code.CtFor;
import spoon.reflect.code.CtForEach;
import spoon.reflect.code.CtIf;
import spoon.reflect.code.CtInvocation;
import spoon.reflect.code.CtJavaDoc;
import spoon.reflect.code.CtLocalVariable;
import spoon.reflect.code.CtReturn;
import spoon.reflect.code.CtStatement;
import spoon.reflect.code.CtSwitch;
import spoon.reflect.code.CtTry;
import spoon.reflect.code.CtWhile;
import spoon.reflect.declaration.CtAnnotation;
import spoon.reflect.declaration.CtElement;
import spoon.reflect.declaration.CtMethod;
import spoon.reflect.declaration.ModifierKind;
import spoon.reflect.reference.CtTypeReference;
import spoon.support.reflect.code.CtBlockImpl;
import spoon.support.reflect.declaration.CtParameterImpl;

import talbetec.TalbeTecUtils;
import talbetec.structure.Annotation;
import talbetec.structure.Entity;
import talbetec.structure.Method;
import talbetec.structure.Parameter;
import talbetec.structure.Type;
import talbetec.structure.execution.Block;
import talbetec.structure.execution.BreakExpression;
import talbetec.structure.execution.CaseBlock;
import talbetec.structure.execution.CatchBlock;
import talbetec.structure.execution.Execution;
import talbetec.structure.execution.Expression;
import talbetec.structure.execution.FreeBlock;
import talbetec.structure.execution.IfBlock;
import talbetec.structure.execution.Invocation;
import talbetec.structure.execution.LocalVariable;
import talbetec.structure.execution.LoopBlock;
import talbetec.structure.execution.Return;
import talbetec.structure.execution.SwitchBlock;
import talbetec.structure.execution.TryBlock;

public class MethodProcessor extends AbstractProcessor<CtMethod>
{
    /**
     * Keyed by the class qualified name that TalbeTecUtils.getClassQualifiedName returns; process
     * only reads it and adds methods to the entities it holds.
     */
    private HashMap<String, Entity> map;
    /**
     * Method being built by the current process call; setParameters writes into it, so it must be
     * assigned before that call.
     */
    private Method method;

    public MethodProcessor(final HashMap<String, Entity> map)
    {
        this.map = map;
    }

    /**
     * A null body leaves the method's blocks untouched. Each statement's result is passed back as
     * the previous block, so runs of simple statements share one FreeBlock, and the contains check
     * stops that shared FreeBlock being added again. Example: `a(); int x = f(); if (c) {...}
     * return x;` gives FreeBlock[a, x], IfBlock, FreeBlock[return].
     */
    public static void addExecutionToMethod(final Method method, CtBlock body)
    {
        if (body != null)
        {
            List<CtStatement> elements = body.getStatements();

            Block b = null;
                List<Block> blocks = new ArrayList<Block>();
                for (CtStatement e : elements)
                {
                    try
                    {

                        // An assignment or an unhandled statement kind returns null here, which
                        // breaks the current run, so the next simple statement opens a new
                        // FreeBlock.
                        b = treatStatement(e, b);

                        if ((!blocks.contains(b)) && (b != null))

                        {

                            blocks.add(b);

                        }

                    }
                    catch (Exception ex)
                    {
                        // A failing statement is logged and skipped; b keeps the block from before
                        // it, so a following simple statement can still join that FreeBlock.
                        Logger.getRootLogger().warn("MethodProcessor - addExecutionToMethod Exception", ex);
                    }
                }
                method.setBlocks(blocks);
        }
    }

    /**
     * Returns previousBlock or a new FreeBlock for invocations, local variables, returns and
     * breaks, a new structured block for if, loop, try and switch statements, and null for
     * assignments and any other statement kind.
     */
    private static Block treatStatement(final CtStatement statement, Block previousBlock)
    {
        Block block = null;
        if (statement instanceof CtInvocation)
        {
            CtInvocation ctInv = (CtInvocation) statement;
            Invocation invocation = new Invocation(ctInv.getPosition().getLine());

            addAnnotationsAndComments(invocation, ctInv);
            invocation.setCode(statement.toString());
            invocation.setInvocationName(ctInv.getExecutable().getSimpleName());
            // Each argument is stored as "argumentText:ParameterType"; when the executable
            // declares fewer parameters than there are arguments, the type part is empty, e.g. the
            // third argument to a two-parameter executable becomes "arg:".
            for (int i = 0; i < ctInv.getArguments().size(); i++)
            {
                CtExpression argument = (CtExpression) ctInv.getArguments().get(i);
                String parameterType = "";
                if (ctInv.getExecutable().getParameters().size() >= (i + 1))
                {
                    parameterType = ((CtTypeReference) ctInv.getExecutable().getParameters().get(i)).getSimpleName();
                }
                invocation.getParameters().add(argument.toString() + ":" + parameterType);
            }
            // Uses the target's text when there is one, otherwise the whole invocation text.
            String objectName = "";
            if (ctInv.getTarget() != null)
            {
                objectName = ctInv.getTarget().toString();
            }
            else
            {
                objectName = ctInv.toString();
            }
            invocation.setObjectName(objectName);

            // Empty string when the executable has no known declaring type.
            invocation.setCalledClassName(ctInv.getExecutable().getDeclaringType() != null ? ctInv.getExecutable().getDeclaringType().toString() : "");
            // A bare invocation statement assigns to nothing, so the variable name stays blank.
            invocation.setVariableName("");
            // Without an executable type the returned type fields are left unset.
            if (ctInv.getExecutable().getType() != null)
            {
                invocation.setReturnedTypeFQN(ctInv.getExecutable().getType().getQualifiedName());
                invocation.setReturnedTypeName(ctInv.getExecutable().getType().getSimpleName());
            }

            block = addToFreeBlock(previousBlock, invocation, ctInv.getPosition().getLine());
        }
        else if (statement instanceof CtLocalVariable)
        {
            CtLocalVariable ctLocVar = (CtLocalVariable) statement;
            LocalVariable lv = new LocalVariable(statement.getPosition().getLine());
            lv.setCode(statement.toString());
            lv.setClassName(ctLocVar.getType().getSimpleName());
            lv.setClassQName(ctLocVar.getType().getQualifiedName());
            lv.setVariableName(ctLocVar.getSimpleName());
            String assignment = "";
            if (ctLocVar.getAssignment() != null)
            {
                assignment = ctLocVar.getAssignment().toString();
                // Only invocation initializers are broken down further; with a null previous block
                // treatStatement wraps the Invocation in a fresh FreeBlock, and that FreeBlock is
                // what goes into the assignment expressions.
                if (ctLocVar.getAssignment() instanceof CtInvocation)
                {
                    lv.getAssignmentExpressions().add(treatStatement(((CtStatement) ctLocVar.getAssignment()), null));
                }
            }
            lv.setAssignment(assignment);
            block = addToFreeBlock(previousBlock, lv, ctLocVar.getPosition().getLine());

        }
        else if (statement instanceof CtReturn)
        {
            CtReturn ctRet = (CtReturn) statement;
            Return ret = new Return(statement.getPosition().getLine());
            // A bare `return;` has no expression, so the returned fields stay unset.
            if (ctRet.getReturnedExpression() != null)
            {
                ret.setReturnedExpression(ctRet.getReturnedExpression().toString());
                if (ctRet.getReturnedExpression().getType() != null)
                {
                    ret.setReturnedTypeFQN(ctRet.getReturnedExpression().getType().getQualifiedName());
                    ret.setReturnedTypeName(ctRet.getReturnedExpression().getType().getSimpleName());
                }

            }
            block = addToFreeBlock(previousBlock, ret, ctRet.getPosition().getLine());

        }
        else if (statement instanceof CtAssignment)
        {
            // assignments produce no block
        }
        else if (statement instanceof CtBreak)
        {
            CtBreak ctBre = (CtBreak) statement;
            BreakExpression breakExpression = new BreakExpression(ctBre.getPosition().getLine());
            block = addToFreeBlock(previousBlock, breakExpression, ctBre.getPosition().getLine());
        }
        else if (statement instanceof CtIf)
        {
            CtIf ctIf = (CtIf) statement;
            try
            {
                // A missing condition is recorded as an empty string.
                block = new IfBlock(ctIf.getPosition().getLine(), ctIf.getCondition() != null ? ctIf.getCondition().toString() : "");
            }
            catch (NullPointerException npe)
            {
                npe.printStackTrace();
            }
            IfBlock ifB = (IfBlock) block;
            // The then and else branches are walked separately, each with its own run of
            // FreeBlocks; a null else branch adds nothing.
            addBlockBody(ifB.getIfBlocks(), ctIf.<CtStatement>getThenStatement());

            addBlockBody(ifB.getElseBlocks(), ctIf.<CtStatement>getElseStatement());
        }
        else if (statement instanceof CtWhile)
        {
            CtWhile ctWhi = (CtWhile) statement;
            // LoopBlock takes the condition text and a kind label: "while", "do", "for" or
            // "foreach".
            block = new LoopBlock(ctWhi.getPosition().getLine(), ctWhi.getLoopingExpression().toString(), "while");
            LoopBlock loopBlock = (LoopBlock) block;
            addBlockBody(loopBlock.getBlocks(), ctWhi.getBody());

        }
        else if (statement instanceof CtDo)
        {
            CtDo ctDo = (CtDo) statement;
            block = new LoopBlock(ctDo.getPosition().getLine(), ctDo.getLoopingExpression().toString(), "do");
            LoopBlock loopBlock = (LoopBlock) block;
            addBlockBody(loopBlock.getBlocks(), ctDo.getBody());

        }
        else if (statement instanceof CtFor)
        {
            CtFor ctFor = (CtFor) statement;
            // A `for (;;)` has no condition, so an empty string is stored.
            block = new LoopBlock(ctFor.getPosition().getLine(), ctFor.getExpression() != null ? ctFor.getExpression().toString() : "", "for");
            LoopBlock loopBlock = (LoopBlock) block;
            addBlockBody(loopBlock.getBlocks(), ctFor.getBody());

        }
        else if (statement instanceof CtForEach)
        {
            CtForEach ctFor = (CtForEach) statement;
            // For a foreach the stored expression is the iterated value rather than a condition.
            block = new LoopBlock(ctFor.getPosition().getLine(), ctFor.getExpression().toString(), "foreach");
            LoopBlock loopBlock = (LoopBlock) block;
            addBlockBody(loopBlock.getBlocks(), ctFor.getBody());
        }
        else if (statement instanceof CtTry)
        {
            CtTry ctTry = (CtTry) statement;
            block = new TryBlock(ctTry.getPosition().getLine());
            TryBlock tryB = (TryBlock) block;
            // The try body, each catch and the finally clause fill separate lists of the TryBlock.
            addBlockBody(tryB.getTryBlocks(), ctTry.getBody());
            for (CtCatch ctCatch : ctTry.getCatchers())
            {
                List<String> exceptions = new ArrayList<String>();
                // Only the catch parameter's text is recorded, as a one-element list per catch.
                exceptions.add(ctCatch.getParameter().toString());
                CatchBlock cb = new CatchBlock(ctCatch.getPosition().getLine(), exceptions);
                cb.setCode(ctCatch.getBody().toString());
                addBlockBody(cb.getBlocks(), ctCatch.getBody());
                tryB.getCatchesBlocks().add(cb);
            }
            // A try without finally has a null finalizer, which addBlockBody ignores.
            addBlockBody(tryB.getFinallyBlocks(), ctTry.getFinalizer());

        }
        else if (statement instanceof CtSwitch)
        {
            CtSwitch ctSwi = (CtSwitch) statement;
            CtExpression selector = ctSwi.getSelector();
            block = new SwitchBlock(ctSwi.getPosition().getLine(), selector.toString());
            SwitchBlock switchBlock = (SwitchBlock) block;
            for (int i = 0; i < ctSwi.getCases().size(); i++)
            {
                CtCase ctCase = (CtCase) ctSwi.getCases().get(i);
                CtExpression caseExp = ctCase.getCaseExpression();
                // A case with no expression is the default branch and is labelled "default".
                String caseString = caseExp == null ? "default" : caseExp.toString();
                CaseBlock cb = new CaseBlock(ctCase.getPosition().getLine(), caseString);
                // Case statements come as a list rather than a block, so the List overload is
                // used.
                addBlockBody(cb.getBlocks(), ctCase.getStatements());
                switchBlock.getCasesBlocks().add(cb);
            }
        }
        if (block != null)
        {
            // For a shared FreeBlock this replaces the code on every merged statement, so it ends
            // up holding the text of its last statement, and annotations and comments accumulate
            // from each.
            block.setCode(statement.toString());
            addAnnotationsAndComments(block, statement);
        }

        return block;

    }

    /**
     * Only CtBlockImpl bodies are walked; any other non-null statement adds nothing. Unlike the
     * top-level loop there is no exception handling, so a failure in a nested statement propagates
     * up and the whole enclosing top-level statement is dropped.
     */
    private static void addBlockBody(final List<Block> blocks, final CtStatement statement)
    {
        if (statement != null)
        {
            if (statement instanceof CtBlockImpl)
            {
                CtBlockImpl blockStatement = (CtBlockImpl) statement;

                Block previousBlock = null;
                for (int i = 0; i < blockStatement.getStatements().size(); i++)
                {
                    Block b = treatStatement(blockStatement.getStatement(i), previousBlock);
                    if ((b != null) && (!blocks.contains(b)))
                    {
                        blocks.add(b);
                    }
                    // Assigned even when b is null, so a null result ends the current FreeBlock
                    // run just as at top level.
                    previousBlock = b;
                }
            }

        }
    }

    /**
     * Same walk as the block overload, over a plain statement list such as a case body.
     */
    private static void addBlockBody(final List<Block> blocks, final List<CtStatement> statements)
    {
        if (statements != null)
        {
            Block previousBlock = null;
            for (int i = 0; i < statements.size(); i++)
            {
                Block b = treatStatement(statements.get(i), previousBlock);
                if ((b != null) && (!blocks.contains(b)))
                {
                    blocks.add(b);
                }
                previousBlock = b;
            }
        }
    }

    private static void addAnnotationsAndComments(final Execution execution, final CtElement element)
    {
        for (CtAnnotation a : element.getAnnotations())
        {
            // The annotation's own line number is stored as a string.
            Annotation annotation = new Annotation(a.getAnnotationType().getSimpleName(), a.getPosition().getLine() + "");

            HashMap<String, String> values = new HashMap<String, String>();
            for (Object o : a.getValues().keySet())
            {
                String k = (String) o;
                // Each annotation value is kept only as its text.
                values.put(k, a.getValue(k).toString());
            }
            annotation.setValues(values);
            execution.getAnnotations().add(annotation);
        }
        for (CtComment c : element.getComments())
        {
            // Only the comment content is stored.
            execution.getComments().add(c.getContent());
        }

    }

    /**
     * Only a FreeBlock as previous block is extended; null or a structured block gives a new
     * FreeBlock at the given line, so a FreeBlock's line is that of its first expression.
     */
    private static FreeBlock addToFreeBlock(final Block previousBlock, final Expression expression, final int line)
    {
        FreeBlock b;
        if ((previousBlock != null) && (previousBlock instanceof FreeBlock))
        {
            b = ((FreeBlock) previousBlock);
        }
        else
        {
            b = new FreeBlock(line);
        }

        b.addExpression(expression);
        return b;
    }

    @Override
    public void process(final CtMethod element)
    {
        String location = TalbeTecUtils.getClassQualifiedName(element);

        if (map.containsKey(location))
        {
            Entity def = map.get(location);
            // A fresh Method per processed element, since setParameters and the body walk write
            // into this field.
            method = new Method();

            method.setName(element.getSimpleName());
            method.setType(TalbeTecUtils.getTypeSimpleName(element.getType()));
            method.setTypeO(new Type(element.getType()));
            method.setJavadoc(element.getDocComment());
            // Modifiers are matched on their text, see modifiersContains.
            method.setStatic(modifiersContains(element, "static"));
            method.setSynchronised(modifiersContains(element, "synchronized"));
            method.setFinal(modifiersContains(element, "final"));
            method.setAbstract(modifiersContains(element, "abstract"));
            method.setAnnotations(getAnnotations(element));
            setParameters(element);
            // Javadoc comments are kept with their full printed form, other comments by content
            // only.
            for (CtComment com:(List<CtComment>) element.getComments()) {
                if(com instanceof CtJavaDoc){
                    method.getComments().add(com.toString());
                }else{
                    method.getComments().add(com.getContent());
                }
            }
            
            try {
                // If the position lookup fails, the failure is logged and the line is left unset.
                method.setLine(Integer.toString(element.getPosition().getLine()));
            } catch (Exception e) {
            	Logger.getRootLogger().warn("MethodProcessor process setLine Exception", e);
            }
            try{
                // Methods without a body make getBody() return null, which lands in the catch
                // below and records 0 lines.
                int startLine = element.getBody().getPosition().getLine();
                int endLine = element.getBody().getPosition().getEndLine();

                // Counts lines strictly between the braces. Example: a body opening on line 10 and
                // closing on line 14 gives 14 - 10 - 1 = 3, and one on a single line gives 0.
                method.setLines(Math.max(0, endLine - startLine - 1));
            }
            catch (NullPointerException e){
                method.setLines(0);
            }
            // With no explicit visibility the method is recorded as "package".
            if (element.getVisibility() != null) {
                method.setVisibility(element.getVisibility().toString());
            } else {
                method.setVisibility("package");
            }
            if (element.getBody() != null)
            {
                // Block trees are built only for methods that have a body.
                addExecutionToMethod(method, element.getBody());
            }
            // Added to the entity only after every field has been filled.
            def.addMethod(method);
        }

    }

    /**
     * Unlike addAnnotationsAndComments, the position stored here is the method's printed position,
     * not the annotation's line.
     */
    private ArrayList<Annotation> getAnnotations(CtMethod element)
    {
        ArrayList<Annotation> list = new ArrayList<Annotation>();
        Map<String, Object> values;
        for (CtAnnotation ano : element.getAnnotations())
        {
            values = ano.getValues();
            HashMap<String, String> map = new HashMap<String, String>();
            for (Map.Entry<String, Object> entry : values.entrySet())
            {
                map.put(entry.getKey(), entry.getValue().toString());
            }
            list.add(new Annotation(ano.getAnnotationType().getSimpleName(), element.getPosition().toString(), map));
        }
        return list;
    }

    /**
     * Keeps declaration order; each parameter gets its name, simple type name and a Type wrapper.
     */
    private void setParameters(CtMethod element)
    {
            List<CtParameterImpl> ctParameters = element.getParameters();
            List<Parameter> parameters = new ArrayList<Parameter>();
            for (CtParameterImpl ctParameter : ctParameters)
            {
                Parameter param = new Parameter(ctParameter.getSimpleName(), TalbeTecUtils.getTypeSimpleName(ctParameter.getType()), new Type(ctParameter.getType()));
                parameters.add(param);
            }
            method.setParameters(parameters);

    }

    /**
     * Returns true on the first modifier whose text contains the given string, and false for a
     * method with no modifiers.
     */
    private boolean modifiersContains(CtMethod element, String string)
    {
        Set<ModifierKind> modifiers = element.getModifiers();
        for (ModifierKind mod : modifiers)
        {
            if (mod.toString().contains(string))
            {
                return true;
            }
        }
        return false;

    }

}
