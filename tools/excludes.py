#!/usr/bin/env python3
"""Recomputes the compiler <excludes> in pom.xml: the largest set of sources under src/main/java
and stubs/java that compiles on its own (closed under references), by compiling with javac and
dropping each file that has an error until none has; likewise <testExcludes> for the tests. Run from the project root after
`mvn -q generate-sources` (which writes R.java and unpacks the AARs)."""
import glob, os, re, subprocess, sys, tempfile

subprocess.run(['mvn', '-q', 'dependency:build-classpath', '-Dmdep.includeScope=compile',
                '-Dmdep.outputFile=target/excludes-cp.txt'], check=True, stdout=subprocess.DEVNULL)
cp = [p for p in open('target/excludes-cp.txt').read().strip().split(':') if not p.endswith('.aar')]
main_aars = {os.path.basename(a)[:-4] for a in glob.glob('target/aar/main/*.aar')}
cp += [j for j in glob.glob('target/aar/x/*/classes.jar') if j.split('/')[-2] in main_aars]
roots = ['src/main/java', 'stubs/java']
piece = re.compile(r'\.[0-9]+\.java$')
sources = sorted(f for r in roots for f in glob.glob(r + '/**/*.java', recursive=True) if not piece.search(f))
generated = sorted(glob.glob('target/generated-sources/**/*.java', recursive=True))
keep = set(sources)
out = tempfile.mkdtemp()
while True:
    with open(out + '/files.txt', 'w') as w:
        w.write('\n'.join(sorted(keep) + generated))
    r = subprocess.run(['javac', '-d', out, '-cp', ':'.join(cp), '-proc:none', '-implicit:none',
                        '-sourcepath', '', '-nowarn', '-Xmaxerrs', '1000000', '-encoding', 'UTF-8',
                        '@' + out + '/files.txt'], capture_output=True, text=True)
    bad = {m.group(1) for m in re.finditer(r'^(.+?\.java):\d+: error:', r.stdout + r.stderr, re.M)}
    bad = {os.path.relpath(b) for b in bad} & keep
    print(f'{len(keep)} compiling, {len(bad)} with errors', file=sys.stderr)
    if not bad:
        if r.returncode:
            sys.exit(r.stdout + r.stderr)
        break
    keep -= bad
# tests that do not compile against the kept sources wait beside them, in <testExcludes>
subprocess.run(['mvn', '-q', 'dependency:build-classpath', '-Dmdep.includeScope=test',
                '-Dmdep.outputFile=target/excludes-testcp.txt'], check=True, stdout=subprocess.DEVNULL)
testcp = [p for p in open('target/excludes-testcp.txt').read().strip().split(':') if not p.endswith('.aar')]
testcp += [j for j in glob.glob('target/aar/x/*/classes.jar')] + [out]
tests = sorted(glob.glob('src/test/java/**/*.java', recursive=True))
keep_tests = set(tests)
while keep_tests:
    with open(out + '/tests.txt', 'w') as w:
        w.write('\n'.join(sorted(keep_tests)))
    r = subprocess.run(['javac', '-d', out + '-tests', '-cp', ':'.join(testcp), '-proc:none', '-implicit:none',
                        '-sourcepath', '', '-nowarn', '-encoding', 'UTF-8', '@' + out + '/tests.txt'],
                       capture_output=True, text=True)
    bad = {os.path.relpath(m.group(1)) for m in re.finditer(r'^(.+?\.java):\d+: error:', r.stdout + r.stderr, re.M)}
    bad &= keep_tests
    if not bad:
        break
    keep_tests -= bad
test_lines = ''.join('            <testExclude>%s</testExclude>\n' % os.path.relpath(s, 'src/test/java')
                     for s in tests if s not in keep_tests)
excluded = [s for s in sources if s not in keep] + sorted(
    f for r in roots for f in glob.glob(r + '/**/*.java', recursive=True) if piece.search(f))
lines = ''.join('            <exclude>%s</exclude>\n' % os.path.relpath(s, next(r for r in roots if s.startswith(r)))
                for s in excluded)
pom = open('pom.xml').read()
pom = re.sub(r'(<!-- EXCLUDES BEGIN -->\n).*?(\s*<!-- EXCLUDES END -->)', lambda m: m.group(1) + lines.rstrip('\n') + m.group(2), pom, flags=re.S)
pom = re.sub(r'(<!-- TEST EXCLUDES BEGIN -->\n).*?(\s*<!-- TEST EXCLUDES END -->)', lambda m: m.group(1) + test_lines.rstrip('\n') + m.group(2), pom, flags=re.S)
open('pom.xml', 'w').write(pom)
print(f'{len(excluded)} excluded, {len(keep)} in the build; {len(tests) - len(keep_tests)} tests wait', file=sys.stderr)
